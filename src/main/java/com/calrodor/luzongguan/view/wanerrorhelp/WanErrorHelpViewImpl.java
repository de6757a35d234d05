/*
 * Routes the WAN error screen's two exits through the host RouterSearchActivity. The help activity
 * is started for a result under CALLBACK_OF_ROUTER_WAN_ERROR_HELP, and Wi-Fi setup is delegated to
 * jumpToGuideWifiSetting. The context must be that activity, or the casts throw.
 */
package com.calrodor.luzongguan.view.wanerrorhelp;

import android.content.Context;
import android.content.Intent;

import com.calrodor.luzongguan.activity.RouterSearchActivity;
import com.calrodor.luzongguan.activity.RouterWanErrorHelpActivity_;

public class WanErrorHelpViewImpl implements WanErrorHelpView {
    private Context context;

    public WanErrorHelpViewImpl(Context context) {
        this.context = context;
    }

    @Override
    public void openHelpPage() {
        Intent intent = new Intent(context, RouterWanErrorHelpActivity_.class);
        (RouterSearchActivity.class.cast(context)).startActivityForResult(intent, RouterSearchActivity.CALLBACK_OF_ROUTER_WAN_ERROR_HELP);
    }
    @Override
    public void goToWifiSetting() {
        (RouterSearchActivity.class.cast(context)).jumpToGuideWifiSetting();
    }
}
