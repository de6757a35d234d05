/*
 * Shows the screen for a failed router connection and lets the user retry. The host supplies the
 * scan result and a listener, and a retry click hands both to a ConnectRetryImpl built after the
 * views are bound. Resume and pause bracket a tracking event named after the class.
 */
package com.calrodor.luzongguan.fragment;

import android.net.wifi.ScanResult;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.connectretry.ConnectRetryImpl;
import com.calrodor.luzongguan.connectretry.ConnectRetryView;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_router_search_connect_failure)
public class RouterSearchConnectFailureFragment extends BaseFragment {
	private ConnectFailureListener listener;
	private ConnectRetryView presenter;
	/**
	 * Read when the click happens, not when the presenter is built, so a setScanResult call after
	 * the views are bound still affects the next retry.
	 */
	private ScanResult scanResult;

	public void setScanResult(ScanResult scanResult) {
		this.scanResult = scanResult;
	}

	public void setListener(ConnectFailureListener listener) {
		this.listener = listener;
	}

	@AfterViews
	void initPresenter() {
		presenter = new ConnectRetryImpl();
	}

	/**
	 * The current listener is also read at click time, so either value may be set at any point
	 * before the click.
	 */
	@Click({ R.id.btn_retry })
	void onRetryClick() {
		presenter.retryConnect(listener, scanResult);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.trackEventStart("RouterSearchConnectFailureFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("RouterSearchConnectFailureFragment");
	}

	public interface ConnectFailureListener {
		public void doConnectRetry(ScanResult scanResult);
	}
}
