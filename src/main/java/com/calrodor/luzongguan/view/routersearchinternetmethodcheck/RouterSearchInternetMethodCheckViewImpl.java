/*
 * Looks up the gear icon on the hosting activity and sends the finish-setting step to
 * RouterSearchActivity's Wi-Fi setting page, so the context must be that activity.
 */
package com.calrodor.luzongguan.view.routersearchinternetmethodcheck;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.RouterSearchActivity;

public class RouterSearchInternetMethodCheckViewImpl implements
        IRouterSearchInternetMethodCheckView {

    private Context context;
    private ImageView gear;

    public RouterSearchInternetMethodCheckViewImpl(Context context) {
        this.context = context;

        initView();
    }

    private void initView() {
        // The cast fails at construction if the context is not an Activity.
        Activity act = (Activity) context;
        gear = (ImageView) act.findViewById(R.id.icon_gear);
    }

    @Override
    public void startGearAnimation() {
    }

    @Override
    public void stopAnimation() {
    }

    @Override
    public void jumpToGuideFinishSettingPage() {
        ((RouterSearchActivity) context).jumpToGuideWifiSetting();
    }
}
