/*
 * Presenter contract for the loading screen: start and stop its animation, and expose its progress
 * bar.
 */
package com.calrodor.luzongguan.presenter.routersearchloading;

import android.widget.ProgressBar;

public interface IRouterSearchLoadingPresenter {
	public void startLeidaAnimation();
	
	public void stopAnimation();
	
	public ProgressBar getRouterSearchLoadingBar();
}
