/*
 * Presenter contract for the search result screen: browse more routers, connect to the chosen one,
 * change the selection and fill in the first display.
 */
package com.calrodor.luzongguan.presenter.routersearchresult;

import com.calrodor.luzongguan.fragment.RouterSearchResultFragment;

public interface IRouterSearchResultPresenter {
	public void openMoreRouterPage();
	
	public void doConnect(RouterSearchResultFragment.ResultListener callback);
	
	/**
	 * 更新第一个路由器展示名称
	 * @param selectedPosition
	 */
	public void updateSelectedPosition(int selectedPosition);
	
	/**
	 * 初始化展示信息
	 */
	public void initInfo();
}
