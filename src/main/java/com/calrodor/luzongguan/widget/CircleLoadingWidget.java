/*
 * Inflates a layout holding a circle image and spins it with a rotation animation at constant
 * speed. Only the constructor that takes attributes inflates the layout and starts the spin, and
 * that is the one used when the widget is declared in XML. startAnimation and stopAnimation both
 * need the image that this inflation finds.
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

public class CircleLoadingWidget extends LinearLayout {
	private Context context;
	
	private ImageView myCircle;

	public CircleLoadingWidget(Context context) {
		super(context);
		this.context = context;
	}

	public CircleLoadingWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init() {
		initLayout();
		startAnimation();
	}
	
	private void initLayout() {
		// The layout is inflated without a parent and then added, so its own root sits inside this
		// LinearLayout.
		View main = LayoutInflater.from(context).inflate(R.layout.widget_circle_loading, null);
		addView(main);
		
		myCircle = (ImageView) main.findViewById(R.id.my_circle);
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CircleLoadingWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void startAnimation () {
		Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.anim_circle_loading);
		// A linear interpolator keeps the rotation speed the same through each turn.
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnim.setInterpolator(lin);
		myCircle.startAnimation(rotateAnim);
	}
	
	public void stopAnimation () {
		// This clears the running animation; calling startAnimation again loads it fresh and
		// starts it over.
		myCircle.clearAnimation();
	}
}
