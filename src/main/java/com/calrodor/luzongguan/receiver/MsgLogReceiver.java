/*
 * Turns each message broadcast into a silent system notification. onReceive reads the type,
 * content, sub-content, ucode and event type extras; showNotification uses the type as the title
 * and adds a tap action that reopens HomeActivity_ with the ucode and event type. Any exception,
 * such as from a broadcast without extras, is printed, and then no notification is shown.
 */
package com.calrodor.luzongguan.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.HomeActivity_;
import com.calrodor.luzongguan.util.AppUtil;

public class MsgLogReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle b = intent.getExtras();
			String type=b.getString("type");
			String notificationContent=b.getString("notification_content");//推送消息内容
			String subContent = b.getString("subContent");// 推送消息内容
            String ucode=b.getString("ucode");
            String eventType=b.getString("event_type");
			this.showNotification(context,eventType, type, notificationContent, subContent, ucode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示系统静态通知
	 */
	private void showNotification(Context context,String eventType,String title, String body, String subBody,String ucode) {
        // Random id from 0 to 19999; for example, 0.25*10000 + 0.5*10000 gives 7500. The same
        // value serves as the PendingIntent request code and the notification id, so separate
        // messages usually get separate entries, and a repeated value replaces the earlier one.
        int requestCode = (int) (Math.random()*10000+Math.random()*10000);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.mipmap.app_icon);
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());
		/* 设置无声无震动*/
		builder.setDefaults(0);

		builder.setContentTitle(title);
		builder.setContentText(body);
		if(!TextUtils.isEmpty(subBody)){
			builder.setSubText(subBody);
		}
		builder.setTicker("北辰的新消息来了");
		
		/*构建BigTextStyle*/
		NotificationCompat.BigTextStyle style=new NotificationCompat.BigTextStyle();
		style.setBigContentTitle(title);
		style.bigText(AppUtil.splitLinesByWidth(body, 30));
		builder.setStyle(style);
		/*添加pending intent*/
        Bundle bundle=new Bundle();
		Intent forwardIntent = new Intent(context, HomeActivity_.class);
        bundle.putInt("position",0);
        bundle.putString("ucode",ucode);
        bundle.putString("event_type", eventType);
        forwardIntent.putExtras(bundle);
		// REORDER_TO_FRONT brings an existing HomeActivity_ instance forward instead of stacking a
		// new one.
		forwardIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// UPDATE_CURRENT replaces the extras of a pending intent with the same request code, and
		// IMMUTABLE is required for pending intents on newer Android versions.
		PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, forwardIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(contentIntent);
		nm.notify(requestCode, builder.build());
	}

}
