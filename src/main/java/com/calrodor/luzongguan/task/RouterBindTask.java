/*
 * Binds the router to the account by posting the first parameter map as JSON to the gateway's bind
 * endpoint, with the app's cookie header, while a bottom progress dialog is shown. onPreExecute
 * opens the dialog, doInBackground sends the request, and onPostExecute schedules a delayed
 * dismissal; the response, this task and the listener reach formatResponse only from the dialog's
 * dismiss listener.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定路由器
 */
public class RouterBindTask extends BasicTask {
	@SuppressWarnings("unused")
	private static final String TAG = RouterBindTask.class.getSimpleName();

    private Context context;
	private OnTaskListener listener;
	/**
	 * Created in onPreExecute and read in onPostExecute, so it is set before any result arrives.
	 */
	private BottomProgressDialog dialog;
	
    public void setOnTaskListener(OnTaskListener listener) {
    	this.listener = listener;
    }
	
	public RouterBindTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		dialog = AppUtil.showBottomActionDialog(context, "绑定中,请稍等");
	}
	
    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);

		// The response is not delivered here; it waits for the dismiss listener attached below.
		AppUtil.dismissDialogDelayed(context, dialog);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				formatResponse(RouterBindTask.this, response, listener);
			}
		});
    }
	
	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> response = null;

        // A task cancelled before it starts makes no request and returns null.
        if (!isCancelled()) {
            try {
                String uri = String.format("http://%s/api/bind/bind_router", AppUtil.getGatewayAddress(context));

                Map<String, Object> headers = new HashMap<> ();
                headers.put("Cookie", AppUtil.getCookieHeader(context));

                // params[0] is the request body. Executing with no map throws inside the try, so
                // the error goes to exceptionDispatch and null is returned.
                response = InternetUtil.doPost(context, uri, HttpPostType.JSON, headers, params[0]);
            } catch (Exception e) {
                e.printStackTrace();

                exceptionDispatch(e, this, listener);
            }
        }

		return response;
	}
	
	
}
