package com.calrodor.luzongguan.view.notice;

/**
 * 公告页面View
 *
 *
 */
public interface INoticeView {

    /* 跳转到路由器搜索界面 */
    void jumpToRouterSearchPage(boolean reInit);

}
