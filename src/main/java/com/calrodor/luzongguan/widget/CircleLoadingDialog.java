/*
 * Shows a loading dialog whose tip text appears only if a non-empty text was given before the
 * dialog was first created.
 */
package com.calrodor.luzongguan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calrodor.luzongguan.R;

public class CircleLoadingDialog extends Dialog {
	
	/** 显示的文字 */
	private String loadingText;
	private TextView loadingTip;
	
	public CircleLoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CircleLoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public CircleLoadingDialog(Context context) {
		super(context);
	}
	
	/**
	 * This takes effect only if it is called before the first show, because onCreate reads the
	 * text only once.
	 */
	public void setLoadingText(String loadingText) {
		this.loadingText = loadingText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so the tip view exists when init looks it
		// up.
		setContentView(R.layout.dialog_circle_loading);
		super.onCreate(savedInstanceState);
		
		init();
	}

	private void init() {
		initView();
	}
	
	private void initView() {
		loadingTip = (TextView) findViewById(R.id.loading_tip);
		// The tip starts hidden, so a null or empty text leaves it hidden.
		loadingTip.setVisibility(View.GONE);
		
		if(!TextUtils.isEmpty(loadingText)) {
			loadingTip.setVisibility(View.VISIBLE);
			loadingTip.setText(loadingText);
		}
	}
}
