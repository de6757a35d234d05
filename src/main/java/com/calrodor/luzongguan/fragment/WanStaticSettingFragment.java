package com.calrodor.luzongguan.fragment;

import android.widget.EditText;

import com.gallarel.lib.widget.CustomIpAddress;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.ui.wansetting.StaticIpPresenter;
import com.calrodor.luzongguan.ui.wansetting.StaticIpView;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_wan_setting_static)
public class WanStaticSettingFragment extends BaseFragment {
	private StaticIpView presenter;

	/**
	 * All six getters delegate to presenter. Call them only after the views are bound, since
	 * presenter is null before initPresenter.
	 */
	public CustomIpAddress getIpAddressField() {
		return presenter.getIpAddressField();
	}

	public CustomIpAddress getSubnetMaskField() {
		return presenter.getSubnetMaskField();
	}

	public CustomIpAddress getGatewayField() {
		return presenter.getGatewayField();
	}

	public CustomIpAddress getDnsPrimaryField() {
		return presenter.getDnsPrimaryField();
	}

	public CustomIpAddress getDnsSecondaryField() {
		return presenter.getDnsSecondaryField();
	}

	public EditText getHostNameField() {
		return presenter.getHostNameField();
	}

	@AfterViews
	void initPresenter() {
		presenter = new StaticIpPresenter(getActivity(), tasks);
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
			presenter.apply();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.trackEventStart("WanStaticSettingFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("WanStaticSettingFragment");
	}
}
