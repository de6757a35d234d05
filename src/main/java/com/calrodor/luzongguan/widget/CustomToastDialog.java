/*
 * Shows a message in a dialog that closes itself after a delay, like a toast. The message is put
 * into the view during onCreate. The show listener then posts a delayed dismiss through
 * MessageCenter.
 */
package com.calrodor.luzongguan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.MessageCenter;

public class CustomToastDialog extends Dialog implements DialogInterface.OnShowListener {
	private String message;
	
	private TextView msg;
	
	/**
	 * The delay before the automatic dismiss. 0 is the value when no duration is passed, and it
	 * means a delay of 1000.
	 */
	private int duration; 
	
	public CustomToastDialog(Context context) {
		super(context);
	}

	public CustomToastDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomToastDialog(Context context,int theme, String message) {
		super(context, theme);
		this.message = message;
	}
	
	public CustomToastDialog(Context context,int theme, String message, int duration) {
		super(context, theme);
		this.message = message;
		this.duration = duration;
	}

	protected CustomToastDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.toast_normal);
		
		this.initView();
		
		this.initEvent();
	}

	private void initEvent() {
		// The dialog registers itself here, which replaces any show listener set before onCreate.
		this.setOnShowListener(this);
	}

	private void initView() {
		msg = (TextView) findViewById(R.id.msg);
		
		msg.setText(message);
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		// The dismiss is scheduled on every show, so each show gets its own timer.
		MessageCenter.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				CustomToastDialog.this.dismiss();
			}
		}, duration == 0 ? 1000 : duration);
	}
}
