/*
 * Shows a dialog whose content is the dlg_bottom_progress_dialog layout, with one message text.
 * The message comes from the three-argument constructor and is copied into the view once, in
 * onCreate; with the two-argument constructor it stays null.
 */
package com.calrodor.luzongguan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calrodor.luzongguan.R;

/**
 * 底部提示框
 */
public class BottomProgressDialog extends Dialog {

	private String message;

	private TextView messageView;

	private Context context;

	public BottomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public BottomProgressDialog(Context context, int theme, String message) {
		this(context, theme);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dlg_bottom_progress_dialog);

		initViews();
	}

	private void initViews() {
		bindMessage();
	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated content. A null
	 * message shows as empty text.
	 */
	private void bindMessage() {
		messageView = (TextView) findViewById(R.id.dialog_message);
		messageView.setText(message);
	}

}
