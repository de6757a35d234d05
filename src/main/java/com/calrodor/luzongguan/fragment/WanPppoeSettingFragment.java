/*
 * Shows the PPPoE WAN form and fills it from the router. After the views are bound, a
 * PppoePresenter is built with the activity and the inherited tasks, and after action_delay it
 * loads the current WAN info. The three getters give the host the presenter's account, password
 * and MAC-clone inputs, and getSecondaryField returns the MAC-clone input.
 */
package com.calrodor.luzongguan.fragment;

import android.widget.EditText;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.ui.wansetting.PppoePresenter;
import com.calrodor.luzongguan.ui.wansetting.PppoeView;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_wan_setting_pppoe)
public class WanPppoeSettingFragment extends BaseFragment {
	private PppoeView presenter;

	/**
	 * Each getter needs the views bound first, because presenter is assigned only in
	 * initPresenter.
	 */
	public EditText getUsernameField() {
		return presenter.getAccountInput();
	}

	public CustomPasswordWidget getPasswordField() {
		return presenter.getPasswordWidget();
	}

	public EditText getSecondaryField() {
		return presenter.getMacCloneInput();
	}

	@AfterViews
	void initPresenter() {
		presenter = new PppoePresenter(getActivity(), tasks);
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
		AppUtil.trackEventStart("WanPppoeSettingFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("WanPppoeSettingFragment");
	}
}
