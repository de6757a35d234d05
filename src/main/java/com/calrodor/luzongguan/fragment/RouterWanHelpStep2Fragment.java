/*
 * Second step of the WAN error help sequence. Its next and ignore buttons report to the
 * WanHelpStepActions listener and pass this fragment as the sender, so one listener can serve
 * every step. With no listener set, both clicks do nothing; resume and pause bracket a tracking
 * event.
 */
package com.calrodor.luzongguan.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_router_wan_error_help_step2)
public class RouterWanHelpStep2Fragment extends Fragment {
	private WanHelpStepActions listener;

	/**
	 * May be set or replaced at any time, because each click reads the current value.
	 */
	public void setListener(WanHelpStepActions listener) {
		this.listener = listener;
	}

	@Click({ R.id.btn_next, R.id.btn_ignore })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			onNext();
			break;
		case R.id.btn_ignore:
			onIgnore();
			break;
		default:
			break;
		}
	}

	private void onIgnore() {
		if (listener != null) {
			listener.doIgnore(this);
		}
	}

	private void onNext() {
		if (listener != null) {
			listener.doNext(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.trackEventStart("RouterWanHelpStep2Fragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("RouterWanHelpStep2Fragment");
	}
}
