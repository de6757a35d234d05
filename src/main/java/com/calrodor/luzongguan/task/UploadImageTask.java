/*
 * Uploads a photo taken for a slot to the cloud server and reports the outcome as a synthesized
 * response map. The slot, image URI and callback are fixed in the constructor, and getSlot lets
 * the callback owner tell which slot a result belongs to. sendRequest builds the upload URL from
 * the stored cloud account and the slot's numeric index, then uploads the file through
 * FileUploadUtil. It turns the returned message or the exception into code, msg, responseBody and
 * responseCode entries, which notifyResult dispatches.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.gallarel.lib.exception.NoneLoginException;
import com.calrodor.luzongguan.util.FileUploadUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 拍照存档
 * 
 */
public class UploadImageTask extends BaseNetworkTask<Map<String, Object>, Object> {
	private Context context;
	private String slot;
	private Uri imageUri;
	private ResultCallback callback;

	public String getSlot() {
		return slot;
	}

	public UploadImageTask(Context context, String slot, Uri imageUri, ResultCallback callback) {
		this.context = context;
		this.slot = slot;
		this.imageUri = imageUri;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Map<String, Object>... params) {
		return sendRequest(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Map<String, Object>) result);
	}

	protected void notifyResult(Map<String, Object> params) {
		super.onPostExecute(params);
		dispatchResult(this, params, callback);
	}

	/**
	 * Ignores the execute parameters and never checks isCancelled; it always returns a non-null
	 * map.
	 */
	protected Map<String, Object> sendRequest(Map<String, Object>... params) {
		// -1 表示失败，0 表示成功
		int code = -1;
		String msg = null;
		try {
			String urlFormat = "http://%s/api/stat/router/uploadImg/%s/%d";
			// The account read from CURRENT_CLOUD_ACCOUNT defaults to null, which %s writes as the
			// text "null" in the path.
			String url = String.format(urlFormat, "cloud.example",
					PrefsCache.getString(context, "CURRENT_CLOUD_ACCOUNT", null),
					parseSlotIndex(slot));

			// Any non-empty reply counts as success; a null or empty reply leaves code at -1.
			msg = FileUploadUtil.upload(context, new File(imageUri.getPath()), url);
			if (!TextUtils.isEmpty(msg)) {
				code = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A not-logged-in error maps to 403. Any other exception keeps -1, including a
			// NullPointerException raised by parseSlotIndex when slot is null.
			if (e instanceof NoneLoginException) {
				code = 403;
			}
			msg = e.getMessage();
		}

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("code", code);
		result.put("msg", msg);
		// This is computed before the put, so it is the string form of a map holding only code and
		// msg.
		result.put("responseBody", result.toString());
		// Success is reported as 200, and failures reuse their code, so the value is -1 or 403.
		result.put("responseCode", code != 0 ? code : 200);

		return result;
	}

	// 解析编号对应的槽位索引
	private int parseSlotIndex(String slot) {
		// The patterns are tested in order from s1p1 to s2p3 and the first match wins, giving an
		// index of (s-1)*3+p. For example, "cam_s2p1" gives 4, and a slot with no match returns 0.
		int index = 0;
		if (slot.indexOf("s1p1") >= 0) {
			index = 1;
		} else if (slot.indexOf("s1p2") >= 0) {
			index = 2;
		} else if (slot.indexOf("s1p3") >= 0) {
			index = 3;
		} else if (slot.indexOf("s2p1") >= 0) {
			index = 4;
		} else if (slot.indexOf("s2p2") >= 0) {
			index = 5;
		} else if (slot.indexOf("s2p3") >= 0) {
			index = 6;
		}

		return index;
	}
}
