/*
 * Deletes one shop picture on the cloud service. The username and picture index are read from the
 * first parameter map and placed in the URL path, and the POST carries only the stored cloud
 * cookie. A progress dialog covers the request, and the response reaches formatResponse once that
 * dialog has been dismissed.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除图片
 */
public class ShopPictureRemoveTask extends BasicTask {
	@SuppressWarnings("unused")
	private static final String TAG = ShopPictureRemoveTask.class.getSimpleName();

    private Context context;
	private OnTaskListener listener;
	private BottomProgressDialog dialog;

    public void setOnTaskListener(OnTaskListener listener) {
    	this.listener = listener;
    }

	public ShopPictureRemoveTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		dialog = AppUtil.showBottomActionDialog(context, "删除图片中");
	}
	
    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);
		
			// Attached before the delayed dismissal, so the callback fires as the dialog closes.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					formatResponse(ShopPictureRemoveTask.this, response, listener);
				}
			});

		AppUtil.dismissDialogDelayed(context, dialog);
    }
	
	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> response = null;

        if (!isCancelled()) {
            try {
				// The map is used only to build the URL. A missing params[0] throws here and is
				// dispatched as an error.
				Map<String, Object> postData = params[0];

				// Both values are formatted with %s, so a missing key puts the text null in the
				// path. For example, username shop1 and index 2 give .../removeImg/shop1/2.
				String uri = String.format("https://%s/api/stat/router/removeImg/%s/%s", "record.cloud.example", postData.get("username"), postData.get("index"));

                Map<String, Object> headers = new HashMap<> ();
                headers.put("Cookie", PrefsCache.getString(context, "CACHE_SERVER_COOKIE", ""));

                // Everything is carried in the path, so the body argument is null.
                response = InternetUtil.doPost(context, uri, HttpPostType.JSON, headers, null);
            } catch (Exception e) {
                e.printStackTrace();

                exceptionDispatch(e, this, listener);
            }
        }

		return response;
	}
	
}
