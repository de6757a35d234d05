/*
 * Presenter contract for manual WAN setup: choose a connection type, then submit, retry or skip.
 */
package com.calrodor.luzongguan.presenter.routersearchwansettingbyhand;

public interface IRouterSearchWanSettingByHandPresenter {
	public void pppoeClick();
	
	public void dhcpClick();
	
	public void staticClick();
	
	public void doNext();
	
	public void doRetry();
	
	public void doIgnore();
}
