/*
 * Asks the router at the gateway address to reboot with a GET that carries the app's cookie
 * header; the parameters given to execute are not read. When isShowLoading is true, a dialog with
 * the rebooting message opens in onPreExecute, and the response goes to formatResponse only after
 * that dialog is dismissed. Otherwise it is handed over directly.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.content.DialogInterface;

import com.gallarel.lib.util.InternetUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 重启路由器
 */
public class RouterRebootTask extends BasicTask {
    private Context context;
	private OnTaskListener listener;
	private BottomProgressDialog dialog;

    public void setOnTaskListener(OnTaskListener listener) {
    	this.listener = listener;
    }
	
	public RouterRebootTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// The constructor does not set isShowLoading, so its value comes from the base class or
		// the caller. When it is false, dialog stays null.
		if (isShowLoading) {
			dialog = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_message_rebooting));
		}
	}
	
    @Override
    protected void onPostExecute(final Map<String, Object> response) {
        super.onPostExecute(response);
		
		if (isShowLoading) {
			// The listener is set before the delayed dismissal so that formatResponse runs once
			// the dialog is gone.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					formatResponse(RouterRebootTask.this, response, listener);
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
                // The URL is built from the gateway address each time the task runs.
                String uri = String.format("http://%s/api/system/reboot", AppUtil.getGatewayAddress(context));

                Map<String, Object> headers = new HashMap<> ();
                headers.put("Cookie", AppUtil.getCookieHeader(context));

                response = InternetUtil.doGet(context, uri, headers, null);
            } catch (Exception e) {
                e.printStackTrace();

				// On failure the dialog goes to dismissDialogWhenException before the error is
				// dispatched. The dialog may be null when loading is off. The response stays null.
				dismissDialogWhenException(dialog);

                exceptionDispatch(e, this, listener);
            }
        }

		return response;
	}
	
	
}
