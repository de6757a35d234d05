/*
 * Shows a menu dialog with a close row and a customer Wi-Fi setting row, both routed through
 * onClick. The close row only dismisses the dialog. The setting row dismisses it and notifies the
 * callback. On API 19 and above, show also sets the flag for drawing system bar backgrounds and
 * grows the close row by the status bar height, which needs the Context to be an Activity.
 */
package com.calrodor.luzongguan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

public class MainShopMenuListDialog extends Dialog implements View.OnClickListener {
	private MainShopMenuListDialogCallback callback;
	
	private ViewGroup customerWifiSetting;
	
	private ViewGroup itemClose;
	
	private Context context;
	
	public void setCallback(MainShopMenuListDialogCallback callback) {
		this.callback = callback;
	}

	public MainShopMenuListDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MainShopMenuListDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected MainShopMenuListDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dlg_main_shop_menu_list);
		
		this.initView();
		
		this.initEvent();
	}

	private void initEvent() {
		itemClose.setOnClickListener(this);
		
		customerWifiSetting.setOnClickListener(this);
	}

	private void initView() {
		customerWifiSetting = (ViewGroup) findViewById(R.id.customer_wifi_setting);
		
		itemClose = (ViewGroup) findViewById(R.id.item_close);
	}
	
	private void doCloseAction() {
		AppUtil.dismissDialog(this);
	}
	
	private void doCustomerWifiSettingAction() {
		// With no callback set, the row does nothing, not even close the dialog.
		if (null != callback) {
			// The dialog is dismissed before the callback is called.
			AppUtil.dismissDialog(this);
			
			callback.customerWifiSettingClicked();
		}
	}
	
	@Override
	public void show() {
		super.show();
		
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Full width; the WRAP_CONTENT height given here is overridden below.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int viewHeight = AppUtil.measureViewHeight(itemClose);
			// The new height is the measured row height plus the status bar height. For example, a
			// 48px row with a 24px status bar becomes 72px.
			layoutParams.height = AppUtil.getStatusBarHeight((Activity) context) + viewHeight;
			itemClose.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_close:
			this.doCloseAction();
			break;
		case R.id.customer_wifi_setting:
			this.doCustomerWifiSettingAction();
			break;
		default:
			break;
		}
	}

	public interface MainShopMenuListDialogCallback {
		public void customerWifiSettingClicked();
	}
}
