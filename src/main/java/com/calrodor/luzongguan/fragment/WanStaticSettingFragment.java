/*
 * Shows the static-IP WAN form and fills it from the router. After the views are bound, a
 * StaticIpPresenter is built with the activity and the inherited tasks, and after action_delay it
 * loads the current WAN info. The getters give the host five IP address inputs, for the address,
 * mask, gateway and two DNS servers, plus one text input.
 */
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
	 * Every getter needs the views bound first, because presenter is assigned only in
	 * initPresenter.
	 */
	public CustomIpAddress getIpAddressField() {
		return presenter.getIpInput();
	}

	public CustomIpAddress getSubnetMaskField() {
		return presenter.getNetmaskInput();
	}

	public CustomIpAddress getGatewayField() {
		return presenter.getGatewayInput();
	}

	public CustomIpAddress getDnsPrimaryField() {
		return presenter.getDnsInput();
	}

	public CustomIpAddress getDnsSecondaryField() {
		return presenter.getDns2Input();
	}

	/**
	 * Returns the presenter's MAC-clone input.
	 */
	public EditText getHostNameField() {
		return presenter.getMacCloneInput();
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
		// Posted on the shared main handler, so the runnable can still fire after the fragment has
		// left; the isAdded check is what keeps it from loading into a detached fragment.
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
		AppUtil.trackEventStart("WanStaticSettingFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("WanStaticSettingFragment");
	}
}
