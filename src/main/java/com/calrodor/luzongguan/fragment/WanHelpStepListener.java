package com.calrodor.luzongguan.fragment;

import android.support.v4.app.l;

/**
 * Same two methods as WanHelpStepNavigator and WanHelpStepActions. The help step fragments use
 * WanHelpStepActions.
 */
public interface WanHelpStepListener {
	public void doNext(l f);

	public void doIgnore(l f);
}
