package com.calrodor.luzongguan.fragment;

import android.support.v4.app.l;

/**
 * Same two methods as WanHelpStepListener and WanHelpStepActions. The help step fragments use
 * WanHelpStepActions.
 */
public interface WanHelpStepNavigator {
	public void doNext(l fragment);

	public void doIgnore(l fragment);
}
