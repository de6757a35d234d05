/*
 * Polls the gateway until it answers with something other than the retry codes 1 or 99, then hands
 * the last response map to the listener. request wraps queryInternetAvailable, which loops doGet
 * with a pause between tries and stops once the task is cancelled. The inherited showDialog flag
 * is read in both onPreExecute and handleResult. It decides whether a loading dialog appears and
 * whether the listener is called after the dialog closes or straight away.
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
 * 上网连接检测任务
 */
public class InternetAvailableTask extends BaseNetworkTask<Map<String, Object>, Object> {
	
	/**
	 * 承接的Activity或Application上下文
	 */
	private Context context;
	
	/**
	 * 加载中对话框
	 */
	private BottomProgressDialog loadingDialog;
	
	/**
	 * 回调接口
	 */
	private ResultCallback listener;
	
	public void setListener(ResultCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * 构造器
	 * @param context 承接的Activity或Application上下文
	 */
	public InternetAvailableTask(Context context) {
		this.context = context;
	}

	// 将后台执行转交给请求方法
	@Override
	protected Object doInBackground(Map<String, Object>... params) {
		return request((Map[]) params);
	}

	// 将执行结果转交给结果处理方法
	@Override
	protected void onPostExecute(Object result) {
		handleResult((Map) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// handleResult checks the same flag, so the dialog field is only used when it was created
		// here.
		if (showDialog) {
			// 显示加载中对话框
			loadingDialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.router_search_auto_check_dhcp_loading));
		}
	}
	
	protected void handleResult(final Map<String, Object> map) {
		super.onPostExecute(map);
		
		if (showDialog) {
			// 隐藏加载中对话框, 并设置回调
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dispatchResult(InternetAvailableTask.this, map, listener);
				}
			});
			AppUtil.dismissDialogDelayed(context, loadingDialog);
		} else {
			dispatchResult(this, map, listener);
		}
	}

	protected Map<String, Object> request(Map<String, Object>... params) {
		Map<String, Object> result = null;
		if (!isCancelled()) {
			try {
				result = queryInternetAvailable();
			} catch (Exception e) {
				e.printStackTrace();
				dispatchError(e, this, listener);
			}
		}
		return result;
	}
	
	/**
	 * 请求网关是否已经能够上网
	 */
	private Map<String, Object> queryInternetAvailable() 
			throws NoneNetworkErrorException, IOException, InterruptedException, JSONException {
		String url = String.format("http://%s/api/guide/wan/is_internet_available", AppUtil.getGatewayAddress(context));
		
		Map<String, Object> result;
		while (true) {
			result = InternetUtil.doGet(context, url, null, null);
			// A null response or a missing body ends the loop, and that response is returned as
			// is. A body that is not a JSON object throws JSONException, which request reports
			// through dispatchError.
			if (result != null && result.get("responseBody") != null) {
				// 解析返回1、99的情况进行重试
				JSONObject json = new JSONObject(result.get("responseBody").toString());
				if (json.has("code")) {
					// Example: replies with code 99, then 1, then 0 make three requests with two
					// sleeps, and the third map is returned. A body without a code field also
					// stops the loop.
					int code = json.getInt("code");
					
					// Cancellation is checked only between tries, so a cancelled task returns the
					// retry response it just received.
					if ((code == 1 || code == 99) && !isCancelled()) {
						// 重试之前先等待一定时间
						Thread.sleep(context.getResources().getInteger(R.integer.action_delay));
						continue;
					}
				}
			}
			break;
		}
		return result;
	}
}
