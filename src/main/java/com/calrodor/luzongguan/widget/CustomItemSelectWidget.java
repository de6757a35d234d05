/*
 * On/off switch drawn by one image. A tap flips the checked flag, picks the drawable level (1 for
 * on, 0 for off) and passes the new state to the listener if one is set. Calling setChecked from
 * code changes only the flag and the image; it does not notify the listener.
 */
package com.calrodor.luzongguan.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrodor.luzongguan.R;

public class CustomItemSelectWidget extends LinearLayout {
	
	private boolean checked;
	private Context context;
	private ImageView switchImage;
	private View rootView;
	private StateChangeListener stateChangeListener;
	
	/**
	 * Extending OnCheckedChangeListener makes implementers also write onCheckedChanged, which this
	 * widget never calls; only onStateChanged is used.
	 */
	public static interface StateChangeListener extends CompoundButton.OnCheckedChangeListener {
		void onStateChanged(boolean state);
	}
	
	public void setStateChangeListener(StateChangeListener listener) {
		this.stateChangeListener = listener;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
		// The change only shows if the image's drawable responds to levels, as a level-list does.
		switchImage.getDrawable().setLevel(this.checked ? 1 : 0);
	}

	public CustomItemSelectWidget(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CustomItemSelectWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		inflateView();
		findViews();
		bindClickListener();
	}

	private void bindClickListener() {
		switchImage.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				checked = !checked;
				setChecked(checked);
				if (stateChangeListener != null) {
					stateChangeListener.onStateChanged(checked);					
				}
			}
		});
	}

	private void findViews() {
		switchImage = (ImageView) rootView.findViewById(R.id.switch_img);
	}

	private void inflateView() {
		// Inflated with no parent and added as the single child of this layout.
		rootView = LayoutInflater.from(context).inflate(R.layout.widget_item_select, null);
		this.addView(rootView);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CustomItemSelectWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

}
