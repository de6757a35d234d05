/*
 * Shows the router-not-found screen with two actions: opening router help or retrying the search.
 * Each click passes the current listener to a NotFoundPresenter created after the views are bound,
 * so setListener can be called at any time before the click. Resume and pause bracket a tracking
 * event named after the class.
 */
package com.calrodor.luzongguan.fragment;

import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.notfound.NotFoundPresenter;
import com.calrodor.luzongguan.notfound.NotFoundView;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_router_not_found)
public class RouterSearchNotFoundFragment extends BaseFragment {
	private NotFoundListener listener;
	private NotFoundView presenter;

	public void setListener(NotFoundListener listener) {
		this.listener = listener;
	}

	@AfterViews
	void initPresenter() {
		presenter = new NotFoundPresenter();
	}

	@Click({ R.id.btn_open_router, R.id.btn_retry })
	void onClick3(View v) {
		switch (v.getId()) {
		case R.id.btn_open_router:
			presenter.showRouterHelp(listener);
			break;
		case R.id.btn_retry:
			presenter.retryNotFound(listener);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.trackEventStart("RouterSearchNotFoundFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("RouterSearchNotFoundFragment");
	}

	/**
	 * Callbacks for the retry and router-help actions; the presenter receives the implementation
	 * on each click.
	 */
	public interface NotFoundListener {
		public void doNotFoundRetry();

		public void openRouterHelp();
	}
}
