package com.calrodor.luzongguan.view.loading;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.fragment.RouterSearchLoadingFragment;

public class RotateLoadingViewImpl implements RotateLoadingView {
    private Context context;
    private RouterSearchLoadingFragment fragment;
    private ImageView radarIcon;
    private ProgressBar progressBar;

    public RotateLoadingViewImpl(Context context, RouterSearchLoadingFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        bindViews();
    }
    private void bindViews() {
        Activity activity = (Activity) context;
        radarIcon = (ImageView) activity.findViewById(R.id.icon_leida);
        progressBar = (ProgressBar) activity.findViewById(R.id.router_search_loadding_bar);
    }
    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }
    @Override
    public void startRotate() {
        try {
            // The icon rotates only when fragment.isAdded() returns true. Any exception is printed, and
            // the icon stays still.
            if (fragment.isAdded()) {
                radarIcon.setLayerType(View.LAYER_TYPE_HARDWARE, null);// 开启硬件加速
                Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_by_center);
                // A linear interpolator keeps the rotation speed constant, with no easing on each
                // turn.
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                radarIcon.startAnimation(operatingAnim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void stopRotate() {
        // Does nothing if no animation is running. The hardware layer is removed together with the
        // animation it was added for.
        if (radarIcon.getAnimation() != null) {
            radarIcon.setLayerType(View.LAYER_TYPE_NONE, null);
            radarIcon.clearAnimation();
        }
    }
}
