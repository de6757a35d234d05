/*
 * Adapts the Switchable toggle onto NoticeView: setEnabled passes the flag to openRouterSearch on
 * a NoticePresenter built from the given context.
 */
package com.calrodor.luzongguan.control.toggle;

import android.content.Context;

import com.calrodor.luzongguan.api.toggle.NoticePresenter;
import com.calrodor.luzongguan.api.toggle.NoticeView;

public class SwitchController implements Switchable {
	private Context context;
	private NoticeView controller;

	public SwitchController(Context context) {
		this.context = context;
		controller = new NoticePresenter(context);
	}

	@Override
	public void setEnabled(boolean enabled) {
		controller.openRouterSearch(enabled);
	}
}
