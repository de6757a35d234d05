/*
 * Asks the cloud service for the online status list of routers bound to the account, posting the
 * first execute argument as a JSON body along with the cached server cookie. When isShowLoading is
 * set, onPreExecute opens a bottom progress dialog, and onPostExecute hands the response to
 * formatResponse only after that dialog's delayed dismissal; otherwise it hands it over at once.
 * The request time is logged whether the call succeeds or throws.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MatrixLogUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求获取路由器状态列表
 */
public class GetRouterOnlineListTask extends BasicTask {

	private static final String TAG = "GetRouterOnlineListTask";
	
	private Context context;
	private OnTaskListener listener;
	
	private BottomProgressDialog dialog;
	
	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}
	
	public GetRouterOnlineListTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if (isShowLoading) {
			dialog = AppUtil.showBottomActionDialog(context, "获取绑定设备列表中");
		}
		
	}
	
	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);
		
		// isShowLoading must still have the value it had in onPreExecute, since dialog is only
		// assigned there; the dismiss listener runs formatResponse after the delayed dismissal, so
		// the caller never gets the result while the dialog is still on screen.
		if (isShowLoading) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					formatResponse(GetRouterOnlineListTask.this, response, listener);
				}
			});
			AppUtil.dismissDialogDelayed(context, dialog);
		} else {
			formatResponse(GetRouterOnlineListTask.this, response, listener);
		}
		
	}
	
	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... body) {
		Map<String, Object> response = null;
		
		if (!isCancelled()) {
			try {
				startTime = System.currentTimeMillis();
				
				// The host is fixed, so this call goes to the cloud service rather than to the
				// router's gateway address used by the guide and LAN tasks.
				String uri = String.format("https://%s/api/rcssrp/v2/getRouterOnlineList",
						"cloud.server.example");
				Map<String, Object> headers = new HashMap<String, Object>();
				// The cookie is read from the prefs cache under CACHE_SERVER_COOKIE, falling back
				// to an empty string when nothing was stored.
				headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));
				// body[0] is the JSON payload; executing with no argument throws inside the try,
				// so it is dispatched like a network error and null is returned.
				response = InternetUtil.doPost(context, uri, HttpPostType.JSON, headers, body[0]);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			} finally {
				// Runs on success and failure alike, so the logged cost also covers requests that
				// threw.
				endTime = System.currentTimeMillis();
				MatrixLogUtil.DEBUG(TAG, "cost time:" + (endTime - startTime));
			}
		}
		
		return response;
	}

}
