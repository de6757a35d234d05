/*
 * Fetches the list of online routers from the cloud host with a JSON POST carrying the cookie
 * cached in PrefsCache. The request is timed into the inherited startTime and endTime fields. With
 * showDialog set, the listener is called after the loading dialog closes; without it, the listener
 * is called directly.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由器在线列表查询任务
 */
public class RouterOnlineListTask extends BaseNetworkTask<Map<String, Object>, Object> {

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
	public RouterOnlineListTask(Context context) {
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
		
		if (showDialog) {
			// 显示加载中对话框
			loadingDialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_get_router_online_list));
		}
	}
	
	protected void handleResult(final Map<String, Object> map) {
		super.onPostExecute(map);
		
		if (showDialog) {
			// 隐藏加载中对话框, 并设置回调
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dispatchResult(RouterOnlineListTask.this, map, listener);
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
				// startTime is taken before the URL and headers are built, so the measured span
				// covers them as well as the POST.
				startTime = System.currentTimeMillis();
				
				String url = String.format("https://%s/api/rcssrp/v2/getRouterOnlineList", "record.cloud.example");
				
				// 设置http头信息
				Map<String, Object> headers = new HashMap<String, Object>();
				// This cookie is read from PrefsCache under CACHE_SERVER_COOKIE, not from the
				// gateway cookie helper. The default argument applies when nothing is cached.
				headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));
				
				// The response is returned directly, and the finally block still runs first and
				// records endTime.
				return InternetUtil.doPost(context, url, HttpPostType.JSON, headers, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				dispatchError(e, this, listener);
			} finally {
				// endTime is set on both success and error. When the task is already cancelled,
				// neither time is touched.
				endTime = System.currentTimeMillis();
			}
		}
		// This line is reached only when the task is cancelled or after an exception, and result
		// is never assigned, so it returns null.
		return result;
	}
}
