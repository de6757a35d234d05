/*
 * Next and ignore callbacks that each WAN help step fragment calls with itself.
 */
package com.calrodor.luzongguan.fragment;

import android.support.v4.app.Fragment;

public interface WanHelpStepActions {
	public void doNext(Fragment f);

	public void doIgnore(Fragment f);
}
