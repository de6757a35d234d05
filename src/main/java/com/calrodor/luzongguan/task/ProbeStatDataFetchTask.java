/*
 * Fetches probe statistics from the cloud API with a GET that carries the stored session cookie,
 * then hands the raw response map to the listener. The constructor captures every query value.
 * doInBackground builds the URL from those values and performs the request. onPostExecute passes
 * on whatever came back, which is null after cancellation or a failed request.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取探针统计数据
 * 
 */
public class ProbeStatDataFetchTask extends BasicTask {

	private static final String TAG = "WifiKeyStatDataFetchTask";

	private Context context;
	private OnTaskListener listener;
	//探针id
	private String ucode;
	//统计类型
	private String dataType;
	//日期开始时间
	private String startday;
	//日期结束时间
	private String enday;
	//用户id
	private String userId;

	public void setListener(OnTaskListener listener) {
		this.listener = listener;
	}

	public ProbeStatDataFetchTask(Context context,
			String ucode,String dataType, String startday,String enday,String userId) {
		super();
		this.context = context;
		this.ucode=ucode;
		this.dataType=dataType;
		this.startday=startday;
		this.enday=enday;
		this.userId=userId;
	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> response = null;
		if (!isCancelled()) {

			try {
				// The five values go into the query string exactly as given, in the order ucode,
				// dataType, startday, enday, userId. Nothing is URL-encoded here, so callers must
				// pass values that are already valid in a query.
				String uri = String
						.format("https://%s//api/stat/probeStat?ucode=%s&dataType=%s&startday=%s&enday=%s&userId=%s",
								"api.service.example", ucode, dataType, startday, enday, userId);
				Map<String, Object> headers = new HashMap<String, Object>();
				// The cookie is read from the preference cache. If none is stored, the header is
				// still sent, with an empty value.
				headers.put(
						"Cookie",
						PrefsCache.getString(context,
								"CACHE_SERVER_COOKIE", ""));
				response = InternetUtil
						.doGet(context,uri,headers,null);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, ProbeStatDataFetchTask.this, listener);
			}

		}
		return response;
	}

	@Override
	protected void onPostExecute(Map<String, Object> response) {
		super.onPostExecute(response);
		formatResponse(ProbeStatDataFetchTask.this, response, listener);
	}
}
