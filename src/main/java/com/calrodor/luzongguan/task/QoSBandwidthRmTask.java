/*
 * Asks the local gateway to remove a manual QoS bandwidth limit by posting the caller's JSON body,
 * with a bottom progress dialog shown for the whole call. onPreExecute always creates the dialog.
 * doInBackground sends the request to the gateway address with the gateway cookie. onPostExecute
 * starts a delayed dismissal and reports to the listener only from the dismiss callback.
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
 * 清除带宽限制
 * 
 */
public class QoSBandwidthRmTask extends BasicTask
{

	private static final String TAG = "QoSBandwidthRmTask";
	private Context context;
	private BottomProgressDialog dialog;
	private OnTaskListener listener;

	public void setOnTaskListener(OnTaskListener listener)
	{
		this.listener = listener;
	}

	public QoSBandwidthRmTask(Context context)
	{
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// The dialog is created unconditionally, so onPostExecute can use it without a null check
		// as long as onPreExecute ran first.
		dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_qos_bandwidth_operation));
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
				// response can be null here if the task was cancelled or the request threw.
				// formatResponse receives it unchanged.
				formatResponse(QoSBandwidthRmTask.this, response, listener);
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
				// /api/qos/manual/rm_bw
				String uri = String.format("http://%s/api/qos/manual/rm_bw", AppUtil.getGatewayAddress(context));
				Map<String, Object> headers = new HashMap<String, Object>();
				headers.put("Cookie", AppUtil.getCookieHeader(context));
				// The body is params[0]. Running with no argument throws inside the try, ends in
				// exceptionDispatch, and returns null.
				response = InternetUtil.doPost(context, uri, HttpPostType.JSON, headers, params[0]);
			} catch (Exception e)
			{
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			}
		}
		return response;
	}
}
