/*
 * Asks the gateway which internet connection type it detects and hands the response map to the
 * listener. queryInternetType repeats the GET while the reply code is 1 or 99, waiting for the
 * action_delay resource between tries, and logs each raw response. No dialog is shown;
 * handleResult dispatches at once, and an error leaves a null result.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.exception.NoneNetworkErrorException;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.LogUtil;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上网方式检测任务
 */
public class InternetTypeTask extends BaseNetworkTask<Map<String, Object>, Object> {

	/**
	 * 承接的Activity或Application上下文
	 */
	private Context context;
	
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
	public InternetTypeTask(Context context) {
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

	protected void handleResult(final Map<String, Object> map) {
		super.onPostExecute(map);
		dispatchResult(this, map, listener);
	}

	protected Map<String, Object> request(Map<String, Object>... params) {
		Map<String, Object> result = null;
		if (!isCancelled()) {
			try {
				result = queryInternetType();
			} catch (Exception e) {
				e.printStackTrace();
				dispatchError(e, this, listener);
			}
		}
		return result;
	}
	
	/**
	 * 请求网关上网方式
	 */
	private Map<String, Object> queryInternetType() 
			throws NoneNetworkErrorException, IOException, InterruptedException, JSONException {
		String url = String.format("http://%s/api/guide/wan/check_internet_type", AppUtil.getGatewayAddress(context));
		
		Map<String, Object> result = InternetUtil.doGet(context, url, null, null);
		// Every try, retries included, is logged before its code is checked.
		LogUtil.debug("InternetMethodInfoGetTask", "response:" + result);
		if (result != null && result.get("responseBody") != null) {
			// 解析返回1、99的情况进行重试
			JSONObject json = new JSONObject(result.get("responseBody").toString());
			if (json.has("code")) {
				int code = json.getInt("code");
				// Each retry is a nested call whose result replaces this one, so the deepest
				// response is returned. Example: codes 99, 99, 2 make three requests and return
				// the map with code 2. A cancelled task stops retrying and returns its latest
				// response.
				if ((code == 1 || code == 99) && !isCancelled()) {
					// 重试之前先等待一定时间
					Thread.sleep(context.getResources().getInteger(R.integer.action_delay));
					result = queryInternetType();
				}
			}
		}
		return result;
	}
}
