/*
 * Navigation for the auto-check error screen. jumpToHelp opens the WAN error help activity from
 * the stored context. jumpToGuideFinishSettingPage goes to RouterSearchActivity's Wi-Fi setting
 * step, so the context must be that activity.
 */
package com.calrodor.luzongguan.view.routersearchautocheckerror;

import android.content.Context;
import android.content.Intent;

import com.calrodor.luzongguan.activity.RouterSearchActivity;
import com.calrodor.luzongguan.activity.RouterWanErrorHelpActivity_;

public class RouterSearchAutoCheckErrorViewImpl implements
        IRouterSearchAutoCheckErrorView {

    private Context context;

    public RouterSearchAutoCheckErrorViewImpl(Context context) {
        this.context = context;
    }
    
    public void jumpToHelp() {
		Intent intent = new Intent(context,RouterWanErrorHelpActivity_.class);
		context.startActivity(intent);
	}

    @Override
    public void jumpToGuideFinishSettingPage() {
        ((RouterSearchActivity) context).jumpToGuideWifiSetting();
    }
}
