/*
 * Callback through which a host learns that a fragment chose to ignore or go next.
 */
package com.calrodor.luzongguan.fragment;

import android.support.v4.app.Fragment;

/**
 * RouterWanHelpFragment's callback interface.
 *
 */
public interface RouterWanHelpFragmentCallback {

	void doIgnore(Fragment fragment);
	
	void doNext(Fragment fragment);
}
