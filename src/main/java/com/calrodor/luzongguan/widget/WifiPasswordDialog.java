/*
 * Asks for the password of a scanned Wi-Fi network and passes the network's SSID, the entered
 * password and its capabilities string to a PasswordConfirmListener. Callers set the ScanResult
 * and listener before showing; onCreate binds the views, sets the input hint, wires the buttons
 * and shows the SSID. Confirm refuses an empty password with a message and keeps the dialog open;
 * otherwise it dismisses and notifies the listener. Cancel only dismisses.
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

public class WifiPasswordDialog extends Dialog implements android.view.View.OnClickListener{

    private TextView ssidText;
    private CustomPasswordWidget passwordWidget;
    private Button cancelButton;
    private Button confirmButton;
    
    /**
     * Read in onCreate for the displayed SSID and again on confirm for the SSID and capabilities.
     */
    private ScanResult scanResult;

    private PasswordConfirmListener listener;
    
    public void setListener(PasswordConfirmListener listener) {
        this.listener = listener;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public WifiPasswordDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_connect_to_router_can_bind);
        
        init();
    }

    private void init() {
        
        findViews();
        bindListeners();
        
        showSsid();

    }

    private void showSsid() {
        // Any exception, such as one from a null scan result, is printed and swallowed so the
        // dialog still opens with the layout's own SSID text.
        try {
            ssidText.setText(scanResult.SSID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
    }

    private void findViews() {
        ssidText = (TextView) findViewById(R.id.ssid);
        passwordWidget = (CustomPasswordWidget) findViewById(R.id.password);
        passwordWidget.getPasswordInput().setHint("请输入无线网络访问密码");
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        
        
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btn_confirm:
            onConfirm();
            break;
        case R.id.btn_cancel:
            onCancel();
            break;
        default:
            break;
        }
        
    }

    private void onCancel() {
        AppUtil.dismissDialog(this);
        
    }
    
    /**
     * 用户确认添加
     */
    private void onConfirm() {
        // An empty password shows a message and returns without dismissing, so the user can retry.
        if (TextUtils.isEmpty(passwordWidget.getText())) {
            AppUtil.showCustomDialogWithDefaultDelay(getContext(), "密码不可为空");
        } else {
            AppUtil.dismissDialog(this);
            
            if (listener != null) {
                // scanResult.capabilities is the platform's description of the network's security
                // schemes, passed through unchanged.
                listener.onPasswordEntered(scanResult.SSID, passwordWidget.getText().toString(), scanResult.capabilities);
            }
        }
        
        
    }

    public interface PasswordConfirmListener {
        public void onPasswordEntered(String ssid, String password, String capabilities);
    }
}
