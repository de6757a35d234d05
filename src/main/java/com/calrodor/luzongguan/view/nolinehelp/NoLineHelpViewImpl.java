package com.calrodor.luzongguan.view.nolinehelp;

import android.content.Context;
import android.content.Intent;

import com.calrodor.luzongguan.activity.RouterSearchActivity;
import com.calrodor.luzongguan.activity.RouterWanNoLineErrorHelpActivity_;

public class NoLineHelpViewImpl implements NoLineHelpView {
    private Context context;
    public NoLineHelpViewImpl(Context context) {
        this.context = context;
    }
    @Override
    public void openHelpPage() {
        // Starts the help activity for its result from the stored context (the wizard's
        // RouterSearchActivity), with no flags or extras.
        Intent intent = new Intent(context, RouterWanNoLineErrorHelpActivity_.class);
        (RouterSearchActivity.class.cast(context)).startActivityForResult(intent, RouterSearchActivity.CALLBACK_OF_ROUTER_WAN_NO_LINE_HELP);
    }
}
