/*
 * Declares next and ignore callbacks that take the sending Fragment.
 */
package com.calrodor.luzongguan.fragment;

import android.support.v4.app.Fragment;

public interface WanHelpStepListener {
	public void doNext(Fragment f);

	public void doIgnore(Fragment f);
}
