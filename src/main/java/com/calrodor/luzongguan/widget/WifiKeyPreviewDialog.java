/*
 * Shows two labels built from one auth value, one per authentication type, and closes on its close
 * button. The value must be set before the first show, since onCreate formats both labels once. If
 * it is empty or null, both labels keep the text from the layout.
 */
package com.calrodor.luzongguan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

public class WifiKeyPreviewDialog extends Dialog implements android.view.View.OnClickListener{

    private Button closeButton;
    private TextView keyAuthView;
    private TextView smsAuthView;
    
    /**
     * Inserted via %s into both label formats; "abc" yields each label's own prefix followed by
     * "-abc".
     */
    private String authValue;
    private Context context;
    
    

    public void setAuthValue(String authValue) {
        this.authValue = authValue;
    }

    public WifiKeyPreviewDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_custom_wifi_preview_for_init);
        
        init();
    }

    private void init() {
        
        findViews();
        bindListeners();
        
        // Runs after findViews because it writes to the label views that findViews binds.
        fillTexts();
    }

    private void fillTexts() {
        // An empty value leaves the layout text in place instead of showing prefixes with nothing
        // after them.
        if (!TextUtils.isEmpty(authValue)) {
            keyAuthView.setText(String.format("钥匙认证-%s", authValue));
            smsAuthView.setText(String.format("短信认证-%s", authValue));
        }
        
    }

    private void findViews() {
        closeButton = (Button) findViewById(R.id.btn_close);
        keyAuthView = (TextView) findViewById(R.id.ssid_wifi_master_key);
        smsAuthView = (TextView) findViewById(R.id.ssid_message_auth);
        
    }

    
    private void bindListeners() {
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btn_close:
            onClose();
            break;
        default:
            break;
        }
        
    }

    private void onClose() {
        AppUtil.dismissDialog(this);
    }

}
