/*
 * Refreshes whichever activity the broadcast reaches by calling its onResume, once per "mid"
 * extra; repeated mids are dropped. Seen mids go into CalroDorApplication.receiverList, shared
 * with the home-only receiver, and entries are only ever added.
 */
package com.calrodor.luzongguan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrodor.luzongguan.activity.CustomerWifiSettingActivity;
import com.calrodor.luzongguan.activity.HomeActivity;
import com.calrodor.luzongguan.activity.MessageAuthWifiSettingActivity;
import com.calrodor.luzongguan.activity.SettingActivity;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.util.MatrixLogUtil;

public class SangoGlobalStatusReceiver extends BroadcastReceiver {
	private static final String TAG = "SangoGlobalStatusReceiver";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
			String mid = intent.getStringExtra("mid");
			if (!checkIsReceived(mid)) {
				MatrixLogUtil.DEBUG(TAG, "context:" + context);

				// Only the first matching type is refreshed. Any other context does nothing, but
				// its mid has already been recorded.
				if (context instanceof SettingActivity) {
					((SettingActivity) context).onResume();
				} else if (context instanceof CustomerWifiSettingActivity) {
					((CustomerWifiSettingActivity) context).onResume();
				} else if (context instanceof MessageAuthWifiSettingActivity) {
					((MessageAuthWifiSettingActivity) context).onResume();
				} else if (context instanceof HomeActivity) {
					((HomeActivity) context).onResume();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For a null mid, equals is false against every entry, so the result is false and null is
	 * never stored. Example: mid "100" arriving twice is added on the first call, which returns
	 * false; the second call returns true.
	 */
	private boolean checkIsReceived(String mid) {
		boolean isReceived = false;
		for (String one : CalroDorApplication.receiverList) {
			if (one.equals(mid)) {
				isReceived = true;
				break;
			}
		}
		if (!isReceived && mid != null) {
			CalroDorApplication.receiverList.add(mid);
		}
		return isReceived;
	}
}
