/*
 * Logs in to the router by posting the first parameter map as JSON to the gateway's auth endpoint,
 * with no extra headers. onPostExecute always ends in formatResponse with this task and the
 * listener. Only when isShowLoading is true does a progress dialog appear first, and then the
 * hand-off waits until that dialog is dismissed.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.Map;

/**
 * 登录路由器
 */
public class RouterLoginTask extends BasicTask {
	@SuppressWarnings("unused")
	private static final String TAG = RouterLoginTask.class.getSimpleName();

	private Context context;
	private OnTaskListener listener;
	private BottomProgressDialog dialog;
	
    public void setOnTaskListener(OnTaskListener listener) {
    	this.listener = listener;
    }
	
	public RouterLoginTask(Context context) {
		this.context = context;
		
		// Loading is off here, so no dialog is shown and the result is handed over at once unless
		// a caller sets isShowLoading to true before execute.
		isShowLoading = false;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if (isShowLoading) {
			dialog = AppUtil.showBottomActionDialog(context, "登录中,请稍等");
		}
	}
	
    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);

		// This must give the same answer as in onPreExecute, because dialog exists only if the
		// flag was true when that method ran.
		if (isShowLoading) {
			// The dismiss listener is attached before the delayed dismissal is scheduled, so the
			// response is delivered as the dialog closes.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					formatResponse(RouterLoginTask.this, response, listener);
				}
			});

			AppUtil.dismissDialogDelayed(context, dialog);
		} else {
			formatResponse(this, response, listener);
		}
    }
	
	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> response = null;

        if (!isCancelled()) {
            try {
                String uri = String.format("http://%s/api/auth/login", AppUtil.getGatewayAddress(context));

                // The headers argument is null, so no cookie is sent, unlike the bind call. A
                // missing params[0] throws and is routed to exceptionDispatch.
                response = InternetUtil.doPost(context, uri, HttpPostType.JSON, null, params[0]);
            } catch (Exception e) {
                e.printStackTrace();

                exceptionDispatch(e, this, listener);
            }
        }

		return response;
	}
}
