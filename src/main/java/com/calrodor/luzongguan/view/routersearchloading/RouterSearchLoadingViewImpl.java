/*
 * Drives the radar icon and progress bar on the router search loading screen. Widgets are found
 * through the activity. The fragment is kept only to check isAdded before the rotation starts.
 * getRouterSearchLoadingBar hands the bar to callers.
 */
package com.calrodor.luzongguan.view.routersearchloading;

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

public class RouterSearchLoadingViewImpl implements
		IRouterSearchLoadingView {

	private Context context;
	private RouterSearchLoadingFragment fragment;

	private ImageView leida;
	private ProgressBar routerSearchLoadingBar;

	public RouterSearchLoadingViewImpl(Context context, RouterSearchLoadingFragment fragment) {
		this.context = context;
		this.fragment = fragment;

		initView();
	}

	private void initView() {
		Activity act = (Activity) context;
		leida = (ImageView) act.findViewById(R.id.icon_leida);
		routerSearchLoadingBar = (ProgressBar) act.findViewById(R.id.router_search_loadding_bar);
	}

	public ProgressBar getRouterSearchLoadingBar() {
		return routerSearchLoadingBar;
	}

	@Override
	public void startLeidaAnimation() {
		try {
			// The rotation starts only while the fragment is attached. Any exception is printed
			// and swallowed.
			if (fragment.isAdded()) {
				// The hardware layer is set while the rotation runs and is reset in stopAnimation.
				leida.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_by_center);
				LinearInterpolator lin = new LinearInterpolator();
				rotateAnimation.setInterpolator(lin);
				leida.startAnimation(rotateAnimation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopAnimation() {
		// Acts only when an animation is attached, so calling it twice or before starting does
		// nothing.
		if(leida.getAnimation() != null) {
			leida.setLayerType(View.LAYER_TYPE_NONE, null);
			leida.clearAnimation();
		}
	}
}
