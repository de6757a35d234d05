/*
 * Asks the router whether its WAN side can reach the internet, polling until the answer settles,
 * and passes the last reply to formatResponse. doInBackground delegates to
 * checkWanIsInternetAvailable, which repeats the GET while the JSON code is 1 or 99 and sleeps for
 * the action_delay resource between tries. With isShowLoading set, one progress dialog spans the
 * whole polling period, and the result is delivered after its delayed dismissal.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.exception.NoneNetworkErrorException;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取外网是否可访问状态信息
 */
public class GuideWanIsInternetAvailableInfoGetTask extends BasicTask {

	private static final String TAG  = "GuideWanIsInternetAvailableInfoGetTask";
	
	private Context context;
	private OnTaskListener listener;
	
	private BottomProgressDialog dialog;
	
	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}
	
	public GuideWanIsInternetAvailableInfoGetTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if (isShowLoading) {
			dialog = AppUtil.showBottomActionDialog(
					context,
					AppUtil.getStringRes(context, R.string.router_search_auto_check_dhcp_loading));
		}
	}
	
	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);
		
		if (isShowLoading) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					formatResponse(GuideWanIsInternetAvailableInfoGetTask.this, response, listener);
				}
			});
			AppUtil.dismissDialogDelayed(context, dialog);
		} else {
			formatResponse(GuideWanIsInternetAvailableInfoGetTask.this, response, listener);
		}
	}
	
	@Override
	protected Map<String, Object> doInBackground(
			Map<String, Object>... params) {
		Map<String, Object> response = null;
		
		if (!isCancelled()) {
			try {
				response = checkWanIsInternetAvailable();
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			}
		}
		
		return response;
	}
	
	
	/**
	 * Returns the raw response map from the last GET; its responseBody entry is parsed only to
	 * read code. Example: replies with code 1, then 99, then 0 give three requests and two sleeps,
	 * and the code-0 reply is returned. A reply without a code key, or with a null body, ends the
	 * loop at once. A body that is not a JSON object throws JSONException up to doInBackground.
	 */
	private Map<String, Object> checkWanIsInternetAvailable() throws IOException, NoneNetworkErrorException,
		InterruptedException, JSONException {
		Map<String, Object> response;
		
		String uri = String.format("http://%s/api/guide/wan/is_internet_available", AppUtil.getGatewayAddress(context));
		boolean retry;
		do {
			retry = false;
			response = InternetUtil.doGet(context, uri, null, null);
			
			if (response != null && response.get("responseBody") != null) {
				JSONObject tmpObj = new JSONObject(response.get("responseBody").toString());
				
				if (tmpObj.has("code")) {
					int code = tmpObj.getInt("code");
					
					// 返回码为1或99时延时后重新检测
					if ((code == 1 || code == 99) && !isCancelled()) {
						// Thread.sleep takes the action_delay integer as milliseconds; an
						// interrupt here throws InterruptedException, which doInBackground
						// dispatches as an error.
						Thread.sleep(context.getResources().getInteger(R.integer.action_delay));
						// If the task is cancelled during the sleep, polling stops and the reply
						// still holding code 1 or 99 is returned in place of a settled answer.
						retry = !isCancelled();
					}
				}
			}
		} while (retry);
		
		return response;
	}

}
