/*
 * Hosts the automatic PPPoE check screen. After the views are bound it builds a PppoePresenterImpl
 * from the activity, the inherited tasks and the listener, and sends each of five button clicks to
 * one presenter action. Resume and pause bracket a tracking event named after the class.
 * setListener must run before the views are bound, because the listener is handed to the presenter
 * only once, at that point.
 */
package com.calrodor.luzongguan.fragment;

import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.routersearchpppoe.PppoePresenter;
import com.calrodor.luzongguan.routersearchpppoe.PppoePresenterImpl;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_router_search_autocheck_pppoe)
public class RouterSearchAutoCheckPppoeFragment extends BaseFragment {
	/**
	 * Handed to the presenter when it is built; a later setListener call does not reach an
	 * existing presenter.
	 */
	private PppoeCheckListener listener;
	private PppoePresenter presenter;

	public void setListener(PppoeCheckListener listener) {
		this.listener = listener;
	}

	@AfterViews
	void initPresenter() {
		presenter = new PppoePresenterImpl(getActivity(), tasks, listener);
	}

	/**
	 * Each id maps to one presenter call; btn_next starts the check, btn_ignore stops it and
	 * btn_retry runs it again.
	 */
	@Click({ R.id.btn_ignore, R.id.btn_next, R.id.btn_retry, R.id.btn_no_dial, R.id.btn_setting_by_hand })
	void onClick2(View v) {
		switch (v.getId()) {
		case R.id.btn_ignore:
			presenter.stopCheck();
			break;
		case R.id.btn_next:
			presenter.startCheck();
			break;
		case R.id.btn_retry:
			presenter.retryCheck();
			break;
		case R.id.btn_setting_by_hand:
			presenter.setupManually();
			break;
		case R.id.btn_no_dial:
			presenter.cancelDial();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.trackEventStart("RouterSearchAutoCheckPppoeFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("RouterSearchAutoCheckPppoeFragment");
	}

	/**
	 * Callbacks for leaving the check, either to manual setup or by cancelling the dial; the
	 * presenter receives the implementation.
	 */
	public interface PppoeCheckListener {
		public void settingByHand();

		public void cancelDial();
	}
}
