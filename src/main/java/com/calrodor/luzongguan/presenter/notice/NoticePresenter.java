/*
 * Presenter for the notice screen that owns a NoticeViewImpl built from its context and passes the
 * router-search jump, with its reInit flag, straight to that view.
 */
package com.calrodor.luzongguan.presenter.notice;

import android.content.Context;

import com.calrodor.luzongguan.view.notice.INoticeView;
import com.calrodor.luzongguan.view.notice.NoticeViewImpl;

public class NoticePresenter implements INoticePresenter {
	
	private static final String TAG = "NoticePresenter";
	private INoticeView noticeView;
	private Context context;
	
	public NoticePresenter(Context context) {
		this.context = context;
		noticeView = new NoticeViewImpl(context);
	}

	@Override
	public void jumpToRouterSearchPage(boolean reInit) {
		noticeView.jumpToRouterSearchPage(reInit);
	}
	
}
