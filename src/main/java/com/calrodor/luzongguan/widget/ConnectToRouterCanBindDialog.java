/*
 * Asks for the password of a chosen Wi-Fi network and hands the SSID, the typed password and the
 * network's capabilities string to a listener. setWifi and setListener are expected before the
 * dialog is created. onCreate finds the views, wires both buttons and shows the SSID. Cancel just
 * dismisses, while confirm checks the password first.
 */
package com.calrodor.luzongguan.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

public class ConnectToRouterCanBindDialog extends Dialog implements View.OnClickListener {
	private ScanResult wifi;

	private TextView ssid;
	private CustomPasswordWidget password;
	
	private Button btnCancel;
	private Button btnConfirm;
	
	private ConnectToRouterCanBindDialogListener listener;
	
	public void setListener(ConnectToRouterCanBindDialogListener listener) {
		this.listener = listener;
	}

	public void setWifi(ScanResult wifi) {
		this.wifi = wifi;
	}

	public ConnectToRouterCanBindDialog(Context context) {
		super(context);
	}

	public ConnectToRouterCanBindDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ConnectToRouterCanBindDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dlg_connect_to_router_can_bind);
		
		init();
	}
	
	private void init() {
		initView();
		initEvent();
		initDisplay();
	}
	
	private void initDisplay() {
		try {
			// Any exception while reading the network, such as when no network was set, is
			// printed, and the label keeps its layout text.
			ssid.setText(wifi.SSID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		ssid = (TextView) findViewById(R.id.ssid);
		password = (CustomPasswordWidget) findViewById(R.id.password);
		password.getPasswordInput().setHint("请输入无线网络访问密码");
		
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
	}
	
	private void initEvent () {
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.doCancel();
			break;
		case R.id.btn_confirm:
			this.doConfirm();
			break;
		default:
			break;
		}
	}

	private void doCancel() {
		AppUtil.dismissDialog(this);
	}

	private void doConfirm() {
		// An empty password shows a message and leaves this dialog open so the user can try again.
		if (TextUtils.isEmpty(password.getText())) {
			AppUtil.showCustomDialog(getContext(), "密码不可为空");
		} else {
			// The dialog is dismissed before the listener runs; without a listener, a valid
			// confirm only closes the dialog.
			AppUtil.dismissDialog(this);
			if (null != listener) {
				listener.confirmToConnect(wifi.SSID, password.getText().toString(), wifi.capabilities);
			}
		}
	}

	public interface ConnectToRouterCanBindDialogListener {
		/** 确定连接到路由器 */
		public void confirmToConnect(String ssid, String password, String capabilities);
	}
}
