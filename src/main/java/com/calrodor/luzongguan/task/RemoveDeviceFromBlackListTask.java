/*
 * Asks the local gateway to take a device off the Wi-Fi blacklist by posting the caller's JSON
 * body, behind a bottom progress dialog. After the request, doInBackground waits about one second
 * before returning, whether the request succeeded or threw. onPostExecute then schedules the
 * dialog's dismissal and reports to the listener from its dismiss callback.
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
 * 路由器WIFI解禁设备
 * 
 */
public class RemoveDeviceFromBlackListTask extends BasicTask
{

	private static final String TAG = "RemoveDeviceFromBlackListTask";
	private Context context;
	private BottomProgressDialog dialog;
	private OnTaskListener listener;

	public void setOnTaskListener(OnTaskListener listener)
	{
		this.listener = listener;
	}

	public RemoveDeviceFromBlackListTask(Context context)
	{
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// The dialog is created on every run, so onPostExecute can always attach a dismiss
		// listener.
		dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_remove_from_black));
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
				formatResponse(RemoveDeviceFromBlackListTask.this, response, listener);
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
				String uri = String.format("http://%s/api/devices/wifi_blacklist/remove", AppUtil.getGatewayAddress(context));
				Map<String, Object> headers = new HashMap<String, Object>();
				headers.put("Cookie", AppUtil.getCookieHeader(context));
				// params[0] holds the device data. Any exception, including a missing argument,
				// goes to exceptionDispatch while response stays null, and the sleep below still
				// runs.
				response = InternetUtil.doPost(context, uri, HttpPostType.JSON, headers, params[0]);
			} catch (Exception e)
			{
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			}

			// 加个一秒钟的延时
			try
			{
				// Runs after both success and failure, but not when the task was cancelled before
				// starting. An interruption is only printed, so the response obtained above is
				// still returned.
				Thread.sleep(1000L);
			} catch (InterruptedException e)
			{
				e.printStackTrace();

			}
		}
		return response;
	}

}
