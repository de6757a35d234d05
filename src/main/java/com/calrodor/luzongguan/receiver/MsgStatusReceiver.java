/*
 * Starts SangoMsgService for every broadcast it receives, without reading the intent; a service
 * that is already running gets another start command rather than a second instance.
 */
package com.calrodor.luzongguan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrodor.luzongguan.service.SangoMsgService;

public class MsgStatusReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent=new Intent(context, SangoMsgService.class);
		context.startService(serviceIntent);
	}
}
