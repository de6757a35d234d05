/*
 * Looks up the gear ImageView in the hosting activity when constructed, casting the context to
 * Activity, which throws ClassCastException for any other context.
 */
package com.calrodor.luzongguan.view.gearicon;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.calrodor.luzongguan.R;

public class GearIconViewImpl implements GearIconView {
    private Context context;
    private ImageView gearIcon;

    public GearIconViewImpl(Context context) {
        this.context = context;
        bindViews();
    }
    private void bindViews() {
        gearIcon = (ImageView) Activity.class.cast(context).findViewById(R.id.icon_gear);
    }
    @Override
    public void show() {

    }
    @Override
    public void hide() {

    }
}
