/*
 * Serves the no-line error page of the router search without any network work. startCheck opens a
 * help page through the view, and notifySettingByHand asks the listener to switch to setting by
 * hand. The context is only used to build the view.
 */
package com.calrodor.luzongguan.routersearchnoline;

import android.content.Context;

import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckNoLineErrorFragment;
import com.calrodor.luzongguan.view.nolinehelp.NoLineHelpView;
import com.calrodor.luzongguan.view.nolinehelp.NoLineHelpViewImpl;

public class NoLinePresenterImpl implements NoLinePresenter {
	private Context context;
	private RouterSearchAutoCheckNoLineErrorFragment.NoLineErrorListener listener;
	private NoLineHelpView view;
	
	public NoLinePresenterImpl(Context context, RouterSearchAutoCheckNoLineErrorFragment.NoLineErrorListener listener) {
		this.context = context;
		this.listener = listener;
		view = new NoLineHelpViewImpl(this.context);
	}

	@Override
	public void startCheck() {
		view.openHelpPage();
	}

	@Override
	public void notifySettingByHand() {
		// A null listener makes this a no-op.
		if(listener != null) {
			listener.wanPortNoneLineForSettingByHand();
		}
	}

}
