/*
 * Contract for a notice presenter: one request, to open the router search page.
 */
package com.calrodor.luzongguan.presenter.notice;

public interface INoticePresenter {
	
	/***跳转到路由器搜索页面***/
	void jumpToRouterSearchPage(boolean reInit);

}
