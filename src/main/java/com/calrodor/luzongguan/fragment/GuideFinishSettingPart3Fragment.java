/*
 * Shows a title that names the Wi-Fi network passed in through setSsid, and opens the system Wi-Fi
 * settings after a short delay. On confirm, if Wi-Fi is connected, it stores two opposite
 * preference flags taken from reInit, closes the host activity and starts cloud login. setSsid and
 * setReInit must be called before the views are bound, because the title is formatted only once,
 * in initViews.
 */
package com.calrodor.luzongguan.fragment;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.PrefsCache;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_guide_finish_setting_failure)
public class GuideFinishSettingPart3Fragment extends Fragment {
	/**
	 * Chooses which of the two stored flags is set to true. The default, false, records a
	 * first-time bind.
	 */
	private boolean reInit = false;
	private String ssid;

	@ViewById(R.id.title_tip)
	TextView titleTip;

	public void setReInit(boolean param) {
		reInit = param;
	}

	public void setSsid(String param) {
		ssid = param;
	}

	@Click(R.id.btn_next)
	void onConfirmClick() {
		// Without a Wi-Fi connection, only an alert is shown and the user stays on this screen.
		if (CommonUtil.isWifiConnected(getContext())) {
			// The two flags are always written as opposites. For example, reInit=true stores false
			// for bind-after-first-init and true for re-init.
			PrefsCache.setBoolean(getContext(), "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", !reInit);
			PrefsCache.setBoolean(getContext(), "CACHE_STATUS_IS_ROUTER_RE_INIT", reInit);
			getActivity().finish();
			AppUtil.gotoCloudLogin(getContext(), getActivity(), -1);
		} else {
			AppUtil.showCustomDialogWithDefaultDelay(getContext(),
					AppUtil.getStringRes(getContext(), R.string.none_wifi_error_alert));
		}
	}

	@AfterViews
	void initViews() {
		updateTitle();
		openWifiSettingsDelayed();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.trackEventStart("GuideFinishSettingPart3Fragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("GuideFinishSettingPart3Fragment");
	}

	/**
	 * 延迟跳转到系统WIFI设置页。
	 */
	private void openWifiSettingsDelayed() {
		// The runnable calls getActivity() when it fires, not when it is posted. The delay comes
		// from the action_delay_500 integer resource.
		MainHandler.getInstance().postDelayed(new Runnable() {

			@Override
			public void run() {
				CommonUtil.showWifiSettig(getActivity());
			}
		}, getResources().getInteger(R.integer.action_delay_500));
	}

	private void updateTitle() {
		try {
			String title = AppUtil.getStringRes(getActivity(), R.string.guide_finish_setting_part3_setting_title);
			// The format string takes the ssid as its argument. Any exception is caught and
			// logged, and the title then keeps the text from the layout.
			titleTip.setText(String.format(title, this.ssid));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
