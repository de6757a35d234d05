/*
 * Asks the local gateway to take a device off the Wi-Fi whitelist by posting the caller's JSON
 * body, while a bottom progress dialog is shown. The background step adds a fixed pause of about
 * one second after the request. The listener is reached only through the dialog's dismiss
 * callback, after AppUtil dismisses the dialog with a delay. The flow matches the blacklist
 * removal task except for the endpoint and loading message.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由器WIFI解除锁定设备
 * 
 */
public class RemoveDeviceFromWhiteListTask extends BasicTask
{

	private static final String TAG = "RemoveDeviceFromWhiteListTask";
	private Context context;
	private BottomProgressDialog dialog;
	private OnTaskListener listener;

	public void setOnTaskListener(OnTaskListener listener)
	{
		this.listener = listener;
	}

	public RemoveDeviceFromWhiteListTask(Context context)
	{
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// The dialog always exists once onPreExecute has run, which the unguarded use in
		// onPostExecute relies on.
		dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_remove_from_white));
	}

	@Override
	protected void onPostExecute(final Map<String, Object> response)
	{
		super.onPostExecute(response);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
				formatResponse(RemoveDeviceFromWhiteListTask.this, response, listener);
			}
		});
		AppUtil.dismissDialogDelayed(context, dialog);
	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params)
	{
		Map<String, Object> response = null;
		if (!isCancelled())
		{
			try
			{
				String uri = String.format("http://%s/api/devices/wifi_whitelist/remove", AppUtil.getGatewayAddress(context));
				Map<String, Object> headers = new HashMap<String, Object>();
				headers.put("Cookie", AppUtil.getCookieHeader(context));
				// The first execute argument is the JSON body. A missing argument or request
				// failure is caught and dispatched, leaving response null.
				response = InternetUtil.doPost(context, uri, HttpPostType.JSON, headers, params[0]);
			} catch (Exception e)
			{
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			}

			// 加个一秒钟的延时
			try
			{
				// The one-second pause happens even after a failed request. Interruption is
				// swallowed, so whatever response was obtained is still returned.
				Thread.sleep(1000L);
			} catch (InterruptedException e)
			{
				e.printStackTrace();

			}
		}
		return response;
	}

}
