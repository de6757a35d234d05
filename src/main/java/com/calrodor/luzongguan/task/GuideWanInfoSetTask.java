/*
 * Sends the WAN settings chosen in the setup guide to the router as a JSON POST. The progress
 * dialog is shown on every run, with its text set through setMsg. The reply reaches formatResponse
 * only after that dialog has been dismissed with the usual delay.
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
 * 向导页设置外网配置信息
 */
public class GuideWanInfoSetTask extends BasicTask {

	private static final String TAG = "GuideWanInfoSetTask";
	
	private Context context;
	private OnTaskListener listener;
	private BottomProgressDialog dialog;
	
	/**
	 * Read once in onPreExecute, so setMsg has to be called before the task starts; otherwise null
	 * is passed as the dialog text.
	 */
	private String msg;
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public void setOnTaskListener(OnTaskListener listener) {
		this.listener = listener;
	}
	
	public GuideWanInfoSetTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// This ignores isShowLoading, unlike most sibling tasks, so dialog is always set by the
		// time onPostExecute uses it.
		dialog = AppUtil.showBottomActionDialog(this.context, msg);
		
	}
		
	@Override
	protected void onPostExecute(final Map<String, Object> response) {
		super.onPostExecute(response);
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				formatResponse(GuideWanInfoSetTask.this, response, listener);
			}
		});
		
		AppUtil.dismissDialogDelayed(this.context, dialog);
	}
	
	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		Map<String, Object> response = null;
		
		if (!isCancelled()) {
			try {
				String uri = String.format("http://%s/api/guide/wan/set_config", AppUtil.getGatewayAddress(context));
				// params[0] carries the WAN configuration, and no headers are sent.
				response = InternetUtil.doPost(context, uri, HttpPostType.JSON, null, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionDispatch(e, this, listener);
			} 
		}
		
		return response;
	}

}
