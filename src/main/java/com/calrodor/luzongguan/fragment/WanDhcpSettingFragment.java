package com.calrodor.luzongguan.fragment;

import android.widget.EditText;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.ui.wansetting.DhcpPresenter;
import com.calrodor.luzongguan.ui.wansetting.DhcpView;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_wan_setting_dhcp)
public class WanDhcpSettingFragment extends BaseFragment {
	private DhcpView presenter;

	/**
	 * Delegates to presenter, so call it only after the views are bound.
	 */
	public EditText getInputField() {
		return presenter.getInputField();
	}

	@AfterViews
	void initPresenter() {
		presenter = new DhcpPresenter(i(), tasks);
		scheduleAutoApply();
	}

	/**
	 * Applies after the action_delay resource value, and only if m() is true when the delay ends.
	 */
	private void scheduleAutoApply() {
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				applyIfReady();
			}
		}, i().getResources().getInteger(R.integer.action_delay));
	}

	private void applyIfReady() {
		// If m() is false at that moment, apply is skipped and not rescheduled.
		if (m()) {
			presenter.apply();
		}
	}

	@Override
	public void p() {
		super.p();
		AppUtil.trackEventStart("WanDhcpSettingFragment");
	}

	@Override
	public void q() {
		super.q();
		AppUtil.trackEventEnd("WanDhcpSettingFragment");
	}
}
