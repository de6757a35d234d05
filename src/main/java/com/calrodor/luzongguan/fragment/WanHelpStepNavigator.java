/*
 * Declares next and ignore callbacks that take the sending Fragment.
 */
package com.calrodor.luzongguan.fragment;

import android.support.v4.app.Fragment;

public interface WanHelpStepNavigator {
	public void doNext(Fragment fragment);

	public void doIgnore(Fragment fragment);
}
