/*
 * Starts the no-line WAN error help activity from the context given at construction. It holds no
 * other state and does no checks before launching.
 */
package com.calrodor.luzongguan.view.routersearchautochecknolineerror;

import android.content.Context;
import android.content.Intent;

import com.calrodor.luzongguan.activity.RouterWanNoLineErrorHelpActivity_;

public class RouterSearchAutoCheckNoLineErrorViewImpl implements
        IRouterSearchAutoCheckNoLineErrorView {

    private Context context;

    public RouterSearchAutoCheckNoLineErrorViewImpl(Context context) {
        this.context = context;
    }

    public void jumpToHelp() {
        Intent intent = new Intent(context,
                RouterWanNoLineErrorHelpActivity_.class);
        context.startActivity(intent);
    }
}
