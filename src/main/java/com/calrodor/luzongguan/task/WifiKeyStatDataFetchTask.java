/*
 * Fetches key statistics from a remote HTTPS stat server rather than the local gateway, using six
 * query values fixed at construction. The background hook builds the URL, logs it, attaches the
 * server cookie cached in preferences, and returns the raw response. The post-execute hook passes
 * the response straight to formatResponse, and no dialog is involved. The listener is set through
 * setListener rather than setOnTaskListener.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.MatrixLogUtil;

import java.util.HashMap;
import java.util.Map;

public class WifiKeyStatDataFetchTask extends BasicTask {
	private static final String TAG = "WifiKeyStatDataFetchTask";

	private OnTaskListener listener;

	private Context context;
	private String ucode;
	private String dataType;
	private String startday;
	private String enday;
	private String userId;

	public void setListener(OnTaskListener listener) {
		this.listener = listener;
	}

	public WifiKeyStatDataFetchTask(Context context, String ucode,
			String dataType, String startday, String enday, String userId) {
		this.context = context;
		this.ucode = ucode;
		this.dataType = dataType;
		this.startday = startday;
		this.enday = enday;
		this.userId = userId;
	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> response = null;
		if (!this.isCancelled()) {
			try {
				// Values are inserted verbatim in the order ucode, dataType, startday, enday,
				// userId. A null field becomes the text "null" in the query.
				String uri = String
						.format("https://%s/api/stat/wifikeyStat?ucode=%s&dataType=%s&startday=%s&enday=%s&userId=%s",
								"stat-server.example",
								ucode, dataType,startday,enday,userId);
				
				MatrixLogUtil.DEBUG(TAG,"uri:"+uri);

				Map<String, Object> headers = new HashMap<String, Object>();
				// The cookie comes from PrefsCache under CACHE_SERVER_COOKIE. If nothing is
				// cached, an empty string is used.
				headers.put(
						"Cookie",
						PrefsCache.getString(context,
								"CACHE_SERVER_COOKIE", ""));
				response = InternetUtil.doGet(context, uri, headers, null);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			}

		}
		return response;
	}

	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);
		// There is no isShowLoading check, so every result, including null, goes directly to
		// formatResponse.
		formatResponse(WifiKeyStatDataFetchTask.this, response, listener);
	}
}
