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
		return presenter.getMacCloneInput();
	}

	@AfterViews
	void initPresenter() {
		presenter = new DhcpPresenter(getActivity(), tasks);
		scheduleAutoApply();
	}

	/**
	 * Applies after the action_delay resource value, and only if isAdded() is true when the delay ends.
	 */
	private void scheduleAutoApply() {
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				applyIfReady();
			}
		}, getActivity().getResources().getInteger(R.integer.action_delay));
	}

	private void applyIfReady() {
		// If isAdded() is false at that moment, apply is skipped and not rescheduled.
		if (isAdded()) {
			presenter.loadWanInfo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.trackEventStart("WanDhcpSettingFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("WanDhcpSettingFragment");
	}
}
