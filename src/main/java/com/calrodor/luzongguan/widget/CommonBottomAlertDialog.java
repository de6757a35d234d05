/*
 * Builds a bottom alert with a title, a message and up to two buttons, set through setters that
 * are read on every show rather than at creation. onCreate inflates the layout and wires both
 * buttons to onClick. show then fills in the text, visibility, colours and window height. Each
 * button dismisses the dialog and passes the stored info object to the callback. Setters must be
 * called before show to appear, and the Context must be an Activity because the height cap casts
 * it.
 */
package com.calrodor.luzongguan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

public class CommonBottomAlertDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "CommonBottomAlertDialog";
	
	private TextView title;
	private TextView msg;
	
	private Button btn1;
	private Button btn2;
	
	// 标题
	private CharSequence dialogTitle;
	// ALERT消息
	private CharSequence dialogMsg;
	// 是否使用HTML文本
	private boolean htmlFormat = false;
	
	// 按钮1标题
	private CharSequence btn1Title;
	// 按钮2标题
	private CharSequence btn2Title;
	// 按钮1是否使用正向风格
	private boolean btn1Positative;
	// 按钮2是否使用正向风格
	private boolean btn2Positative;
	
	/**
	 * Opaque value that is handed back unchanged to whichever callback method runs.
	 */
	private Object info;
	private CommonBottomAlertDialogCallback callback;
	
	private Context context;
	
	public CommonBottomAlertDialog(Context context) {
		super(context);
		
		this.context = context;
	}

	public CommonBottomAlertDialog(Context context, int theme) {
		super(context, theme);
		
		this.context = context;
	}

	protected CommonBottomAlertDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
		this.context = context;
	}

	public void setHtmlFormat(boolean htmlFormat) {
		this.htmlFormat = htmlFormat;
	}
	
	public void setDialogTitle(CharSequence dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public void setDialogMsg(CharSequence dialogMsg) {
		this.dialogMsg = dialogMsg;
	}

	public void setBtn1Title(CharSequence btn1Title) {
		this.btn1Title = btn1Title;
	}

	public void setBtn2Title(CharSequence btn2Title) {
		this.btn2Title = btn2Title;
	}

	public void setBtn1Positative(boolean btn1Positative) {
		this.btn1Positative = btn1Positative;
	}

	public void setBtn2Positative(boolean btn2Positative) {
		this.btn2Positative = btn2Positative;
	}

	public void setInfo(Object info) {
		this.info = info;
	}

	public void setCallback(CommonBottomAlertDialogCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dlg_common_bottom_alert);
		
		init();
	}

	private void init() {
		initField();
	}

	private void initField() {
		title = (TextView) findViewById(R.id.title);
		
		btn1 = (Button) findViewById(R.id.btn_1);
		btn2 = (Button) findViewById(R.id.btn_2);
		
		msg = (TextView) findViewById(R.id.msg);
		
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			this.btn1Click();
			break;
		case R.id.btn_2:
			this.btn2Click();
			break;
		default:
			break;
		}
	}
	
	private void btn1Click() {
		// Button 1 requests the dismissal and then calls the callback straight away, without
		// waiting for a dismiss listener.
		AppUtil.dismissDialog(this);
		
		if (null != callback) {
			callback.doBtn1Click(info);
		}
	}
	
	private void btn2Click() {
		// Button 2 reports from the dismiss listener instead, so its callback fires only once the
		// dismissal has happened. This replaces any dismiss listener set earlier on this dialog.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (null != callback) {
					callback.doBtn2Click(info);
				}
			}
		});
		
		AppUtil.dismissDialog(this);
	}
	
	@Override
	public void show() {
		// super.show runs onCreate on the first show, so the views looked up there exist before
		// initLayout fills them.
		super.show();
		
		this.initLayout();
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		title.setText(dialogTitle);
		
		if (htmlFormat) {
			// With htmlFormat on, dialogMsg must not be null, because toString is called on it.
			msg.setText(Html.fromHtml(dialogMsg.toString()));
		} else {
			msg.setText(dialogMsg);
		}
		
		btn1.setText(btn1Title);
		btn2.setText(btn2Title);
		
		// Nothing here makes button 1 visible again, so once it is hidden it stays hidden on later
		// shows of this instance.
		if (TextUtils.isEmpty(btn1Title)) {
			btn1.setVisibility(View.GONE);
		}
		
		if (btn1.getVisibility() == View.GONE) {
			btn2.setGravity(Gravity.CENTER);
		}
		
		// Each button independently gets the first colour for positive style and the second colour
		// otherwise.
		btn1.setTextColor(btn1Positative ? 0xFF676A74 : 0xFFB0B0B0);
		btn2.setTextColor(btn2Positative ? 0xFF676A74 : 0xFFB0B0B0);
		
		// The height is the measured heights of the title, message and button 1, plus 90dp and 5dp
		// per message line. For example, a 4-line message adds dp2px of 110.
		int _height = (int) (AppUtil.measureViewHeight(title) + AppUtil.measureViewHeight(msg)
				+ AppUtil.measureViewHeight(btn1) + CommonUtil.dp2px(context, 90 + 5 * msg.getLineCount()));
		// Caps the window at 0.618 of the screen height, and any taller sum is cut to that limit.
		int _limit = (int) (CommonUtil.getScreenHeight((Activity) context) * 0.618);
		
		if (_height > _limit) {
			_height = _limit;
		}
		
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.height = _height;

		this.getWindow().setAttributes(lp);
	}
	
	public interface CommonBottomAlertDialogCallback {
		public void doBtn1Click(Object info);
		public void doBtn2Click(Object info);
	}
}
