/*
 * Relays the global status broadcast to a HomeActivity by calling its onResume, at most once per
 * "mid" extra. The check uses CalroDorApplication.receiverList, the same list
 * SangoGlobalStatusReceiver fills, so a mid recorded by either receiver is skipped here.
 */
package com.calrodor.luzongguan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrodor.luzongguan.activity.HomeActivity;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.util.MatrixLogUtil;

public class SangoGlobalStatusForHomeReceiver extends BroadcastReceiver {
	private static final String TAG = "SangoGlobalStatusForHomeReceiver";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
			String mid = intent.getStringExtra("mid");
			if (!checkIsReceived(mid)) {
				MatrixLogUtil.DEBUG(TAG, "context:" + context);

				if (context instanceof HomeActivity) {
					((HomeActivity) context).onResume();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true if mid is already in the shared list; otherwise it adds mid and returns false.
	 * A null mid returns false without being stored, so every null-mid message gets through.
	 */
	private boolean checkIsReceived(String mid) {
		if (mid == null) {
			return false;
		}
		boolean isReceived = false;
		for (String one : CalroDorApplication.receiverList) {
			if (one.equals(mid)) {
				isReceived = true;
				break;
			}
		}
		if (!isReceived) {
			CalroDorApplication.receiverList.add(mid);
		}
		return isReceived;
	}
}
