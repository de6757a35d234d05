/*
 * Builds a two-state switch from one image in the widget_switch layout. The state is held in
 * checked and shown through the image drawable's level: 1 when checked, 0 otherwise. A click on
 * the image toggles the state and then notifies the listener. setChecked changes the state without
 * notifying.
 */
package com.calrodor.luzongguan.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrodor.luzongguan.R;

public class SwitchView extends LinearLayout {

	/**
	 * Implementers must also provide onCheckedChanged from CompoundButton. This class calls only
	 * onStateChangeListener.
	 */
	public interface StateChangeListener extends CompoundButton.OnCheckedChangeListener {
		void onStateChangeListener(boolean isChecked);
	}

	private View rootView;

	private Context context;

	private ImageView switchImg;

	private boolean checked;

	private SwitchView.StateChangeListener stateListener;

	public void setStateChangeListener(StateChangeListener stateListener) {
		this.stateListener = stateListener;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Relies on switchImg having a drawable whose level selects its look, such as a level-list.
	 * Callers must call this after construction, because the constructors inflate the layout.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		Drawable drawable = switchImg.getDrawable();
		drawable.setLevel(checked ? 1 : 0);
	}

	/**
	 * Disabling the image stops its click listener from firing, so the state can then change only
	 * through setChecked.
	 */
	public void setSwitchEnable(boolean isEnable) {
		switchImg.setEnabled(isEnable);
	}

	public SwitchView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Every constructor inflates the layout.
	 */
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	private void init() {
		inflateLayout();
		findViews();
		bindClick();
	}

	private void bindClick() {
		switchImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The state flips before the listener is called, so the listener receives the new
				// value.
				checked = !checked;
				SwitchView.this.setChecked(checked);

				if (stateListener != null) {
					stateListener.onStateChangeListener(checked);
				}
			}
		});
	}

	private void findViews() {
		switchImg = (ImageView) rootView.findViewById(R.id.switch_img);
	}

	private void inflateLayout() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, then added, so the child gets LinearLayout default params
		// rather than those in the XML root.
		rootView = inflater.inflate(R.layout.widget_switch, null);
		addView(rootView);
	}
}
