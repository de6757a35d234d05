/*
 * Uploads one router picture for the current cloud account and reports the outcome in a response
 * map built locally, not parsed from the server. The key given at construction chooses the slot
 * number in the URL, and the file at the Uri's path is sent through FileUploadUtil. The resulting
 * code, message and status go into the map that onPostExecute passes to formatResponse.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.gallarel.lib.exception.NoneLoginException;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.FileUploadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传路由器图片
 */
public class ShopPictureUploadTask extends BasicTask {
	@SuppressWarnings("unused")
	private static final String TAG = ShopPictureUploadTask.class.getSimpleName();

    private Context context;
	private OnTaskListener listener;

	// 路由器图片序号
	private String key;
	// 图片文件路径
	private Uri value;

    /**
     * Returns the key given at construction, so a caller running several uploads can match each
     * result to its slot.
     */
    public String getKey() {
        return key;
    }

    public ShopPictureUploadTask(Context context, String key, Uri value, OnTaskListener listener) {
		this.context = context;

		this.key = key;

		this.value = value;

        this.listener = listener;
    }
	
	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		// This map is never null and there is no cancellation check. It is filled in the finally
		// block whether or not the upload succeeded.
		Map<String, Object> response = new HashMap<>();

        // 错误码
		int code = 0;
        // 错误信息
		String msg = null;

        try {
			// The account comes from CURRENT_CLOUD_ACCOUNT, and getIndex turns the key into the %d
			// slot number.
			String uri = String.format("http://%s/api/stat/router/uploadImg/%s/%d", "record.cloud.example", PrefsCache.getString(context, "CURRENT_CLOUD_ACCOUNT", null), getIndex(key));
			msg = FileUploadUtil.upload(context, new File(value.getPath()), uri);

			// A null or empty message from the upload counts as failure (-1). Any text counts as
			// success (0).
			code = TextUtils.isEmpty(msg) ? -1 : 0;
        } catch (Exception e) {
            e.printStackTrace();

			// NoneLoginException maps to 403 and every other exception maps to -1. The exception
			// message becomes msg.
			if (e instanceof NoneLoginException) {
				code = 403;
			} else {
				code = -1;
			}

			msg = e.getMessage();
        } finally {
			response.put("code", code);

			response.put("msg", msg);

			// responseBody is computed after code and msg are added but before responseCode, so
			// its text contains only those two entries.
			response.put("responseBody", response.toString());

			// Success becomes 200. Failures keep their own code, for example 403 or -1.
			response.put("responseCode", code == 0 ? 200 : code);
		}
		
		return response;
	}

	/**
	 * get index by key
	 */
	private int getIndex(String key) {
		// Keys are matched by substring in this order, so a key containing s2p1 gives 4 and one
		// matching none gives 0. A null key throws, which doInBackground turns into code -1.
		return key.indexOf("s1p1") >= 0 ? 1 :
				(key.indexOf("s1p2") >= 0 ? 2 :
						(key.indexOf("s1p3") >= 0 ? 3 :
								(key.indexOf("s2p1") >= 0 ? 4 :
										(key.indexOf("s2p2") >= 0 ? 5 :
												(key.indexOf("s2p3") >= 0 ? 6 : 0)))));
	}
	
    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);
		
		 formatResponse(this, response, listener);
    }
	
}
