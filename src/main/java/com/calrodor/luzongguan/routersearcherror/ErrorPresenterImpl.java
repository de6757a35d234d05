/*
 * Serves the WAN-port error page of the router search without starting any network task.
 * startCheck opens a help page through the view, stopCheck moves to the Wi-Fi settings, and
 * notifyWanPortError passes the event up to the listener. The context is only used to build the
 * view.
 */
package com.calrodor.luzongguan.routersearcherror;

import android.content.Context;

import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckErrorFragment;
import com.calrodor.luzongguan.view.wanerrorhelp.WanErrorHelpView;
import com.calrodor.luzongguan.view.wanerrorhelp.WanErrorHelpViewImpl;

public class ErrorPresenterImpl implements ErrorPresenter {
	private Context context;
	private RouterSearchAutoCheckErrorFragment.AutoCheckErrorListener listener;
	private WanErrorHelpView view;
	
	public ErrorPresenterImpl(Context context, RouterSearchAutoCheckErrorFragment.AutoCheckErrorListener listener) {
		this.context = context;
		this.listener = listener;
		view = new WanErrorHelpViewImpl(context);
	}


	@Override
	public void startCheck() {
		view.openHelpPage();
	}

	@Override
	public void stopCheck() {
		view.goToWifiSetting();
	}

	@Override
	public void notifyWanPortError() {
		// A null listener makes the report a no-op.
		if(listener != null) {
			listener.wanPortAutoCheckError();
		}
	}

}
