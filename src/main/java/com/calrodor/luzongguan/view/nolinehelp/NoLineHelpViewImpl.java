package com.calrodor.luzongguan.view.nolinehelp;

import android.content.Context;
import android.content.Intent;

import com.calrodor.luzongguan.activity.RouterWanNoLineErrorHelpActivity_;

public class NoLineHelpViewImpl implements NoLineHelpView {
    private Context context;
    public NoLineHelpViewImpl(Context context) {
        this.context = context;
    }
    @Override
    public void openHelpPage() {
        // Starts the help activity from the stored context, with no flags or extras.
        Intent intent = new Intent(context, RouterWanNoLineErrorHelpActivity_.class);
        context.startActivity(intent);
    }
}
