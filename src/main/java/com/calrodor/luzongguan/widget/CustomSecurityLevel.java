/*
 * Three-step security level indicator, with a tip text and an icon for each of low, middle and
 * high. setLevel stores the level and redraws. First every tip is hidden and every icon gets its
 * normal image; then only the chosen level's tip is shown and its icon switched to the active
 * image. The layout is inflated straight into this view, so findViewById on this finds the
 * children, and every constructor has them ready before setLevel is called.
 */
package com.calrodor.luzongguan.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.level.Level;
import com.calrodor.luzongguan.util.AppUtil;

public class CustomSecurityLevel extends LinearLayout {
	
	private Context context;
	private TextView lowTip;
	private TextView middleTip;
	private TextView highTip;
	private ImageView lowIcon;
	private ImageView middleIcon;
	private ImageView highIcon;
	
	private Level privateLevel;

	/**
	 * The level must not be null, because a switch on a null enum throws NullPointerException.
	 */
	public void setLevel(Level level) {
		this.privateLevel = level;
		refresh();
	}
	
	private void refresh() {
		resetViews();
		showActiveLevel();
	}

	private void resetViews() {
		// INVISIBLE rather than GONE keeps the space of the hidden tips, so the layout does not
		// shift when the level changes.
		this.lowTip.setVisibility(View.INVISIBLE);
		this.middleTip.setVisibility(View.INVISIBLE);
		this.highTip.setVisibility(View.INVISIBLE);
		AppUtil.setImageResource(context, lowIcon, R.drawable.security_level_low_normal);
		AppUtil.setImageResource(context, middleIcon, R.drawable.security_level_middle_normal);
		AppUtil.setImageResource(context, highIcon, R.drawable.security_level_high_normal);
	}
	
	private void showActiveLevel() {
		switch (privateLevel) {
		case LOW: 
			showLowLevel();
			break;
		case MIDDLE:
			showMiddleLevel();
			break;
		case HIGH:
			showHighLevel();
			break;
		// Any other Level constant leaves all three in their normal state.
		default:
			break;
		}
	}

	private void showLowLevel() {
		resetViews();
		lowTip.setVisibility(View.VISIBLE);
		AppUtil.setImageResource(context, lowIcon, R.drawable.security_level_low_active);
	}
	
	private void showMiddleLevel() {
		resetViews();
		middleTip.setVisibility(View.VISIBLE);
		AppUtil.setImageResource(context, middleIcon, R.drawable.security_level_middle_active);
	}
	
	private void showHighLevel() {
		resetViews();
		highTip.setVisibility(View.VISIBLE);
		AppUtil.setImageResource(context, highIcon, R.drawable.security_level_high_active);
	}

	public CustomSecurityLevel(Context context) {
		super(context);
		this.context = context;
		inflateLayout();
	}

	public CustomSecurityLevel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CustomSecurityLevel(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflateLayout();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomSecurityLevel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		inflateLayout();
	}
	
	private void inflateLayout() {
		// attachToRoot true adds the layout's views to this directly and uses this as the parent
		// for their layout parameters.
		LayoutInflater.from(context).inflate(R.layout.widget_security_level, this, true);
		findViews();
	}

	private void findViews() {
		this.lowTip = (TextView) findViewById(R.id.low_tip);
		this.middleTip = (TextView) findViewById(R.id.middle_tip);
		this.highTip = (TextView) findViewById(R.id.high_tip);
		this.lowIcon = (ImageView) findViewById(R.id.low_icon);
		this.middleIcon = (ImageView) findViewById(R.id.middle_icon);
		this.highIcon = (ImageView) findViewById(R.id.high_icon);
	}

}
