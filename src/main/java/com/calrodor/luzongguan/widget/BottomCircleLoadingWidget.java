/*
 * Shows a looping loading image: the layout is inflated into this horizontal LinearLayout, and its
 * image starts animating as soon as the view is built. Only the two-argument constructor, the one
 * used when inflating from XML, runs init; the other two leave loadingImage unset.
 */
package com.calrodor.luzongguan.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrodor.luzongguan.R;

public class BottomCircleLoadingWidget extends LinearLayout {
	
	private Context context;
	private ImageView loadingImage;

	public BottomCircleLoadingWidget(Context context) {
		super(context);
		this.context = context;
	}
	
	public BottomCircleLoadingWidget(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;		
		init();
	}
	
	private void init() {
		inflateLayout();
		startLoadingAnimation();
	}
	
	private void inflateLayout() {
		// With a null parent, the layout_ attributes on the XML root are not applied.
		View rootView = LayoutInflater.from(context).inflate(R.layout.widget_bottom_circle_loading, null);
		addView(rootView);
		loadingImage = (ImageView) rootView.findViewById(R.id.my_circle);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BottomCircleLoadingWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 开始转圈Loading动画
	 */
	public void startLoadingAnimation() {
		Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.anim_circle_loading);
		// Replaces any interpolator from the animation resource, so the rate stays constant
		// through each cycle.
		loadingAnim.setInterpolator(new LinearInterpolator());
		loadingImage.startAnimation(loadingAnim);
	}

}
