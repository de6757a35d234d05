/*
 * Lets the user enter an upload and a download speed limit, prefilled from a
 * QoSBandwidthConfigItemInfo, and passes the entered text to a SpeedLimitListener. Callers set the
 * config and listener before showing; onCreate fills both inputs once and wires the cancel and
 * confirm buttons. Confirm dismisses and then reports the two values as strings under "up" and
 * "down", with no validation or unit conversion. Cancel only dismisses.
 */
package com.calrodor.luzongguan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigItemInfo;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class SpeedLimitDialog extends Dialog implements android.view.View.OnClickListener{

    private EditText upLimitInput;
    private EditText downLimitInput;
    private Button cancelButton;
    private Button confirmButton;
    
    
    /**
     * Read only in fillInputs during onCreate, so it has to be set before the first show to
     * prefill the fields.
     */
    private QoSBandwidthConfigItemInfo config;
    
    private SpeedLimitListener listener;
    
    public void setConfig(QoSBandwidthConfigItemInfo config) {
        this.config = config;
    }

    public void setListener(SpeedLimitListener listener) {
        this.listener = listener;
    }

    public SpeedLimitDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_set_speed_limit);
        
        init();
    }

    private void init() {
        fillInputs();
        bindListeners();
      
    }

    private void fillInputs() {
        upLimitInput = (EditText) findViewById(R.id.up_limit);
        downLimitInput = (EditText) findViewById(R.id.down_limit);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        
        if (config != null) {
            // Shows each value in its string form; the cursor is then moved to the end of each
            // field so typing appends.
            upLimitInput.setText(config.getUp() + "");
            downLimitInput.setText(config.getDown() + "");
            upLimitInput.setSelection(upLimitInput.getText().length());
            downLimitInput.setSelection(downLimitInput.getText().length());
            
        }
        
    }
    
    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btn_cancel:
            onCancel();
            break;
        case R.id.btn_confirm:
            onConfirm();
            break;
        default:
            break;
        } 
    }

    private void onCancel() {
        AppUtil.dismissDialog(this);
        
    }
    
    /**
     * 确认
     */
    private void onConfirm() {
        // The dismiss request comes before the listener runs, and the dialog closes even when no
        // listener is set.
        AppUtil.dismissDialog(this);
        
        if (listener != null) {
            Map<String, String> limit = new HashMap<String, String>();
            // Empty or whitespace-only text is sent as "0"; any other text is sent trimmed but
            // otherwise as typed, e.g. " 12 " becomes "12" and "abc" stays "abc".
            String up = "0";
            if (!TextUtils.isEmpty(upLimitInput.getText())) {
                String upText = upLimitInput.getText().toString().trim();
                if (upText.length() > 0) {
                    up = upText;
                }
            }
            
            String down = "0";
            if (!TextUtils.isEmpty(downLimitInput.getText())) {
                String downText = downLimitInput.getText().toString().trim();
                if (downText.length() > 0) {
                    down = downText;
                    
                }
            }
            
            limit.put("up", up);
            limit.put("down", down);
            
            listener.onLimitSet(limit);
        }
        
    }



    /**
     * Receives the raw strings; parsing them is up to the implementation.
     */
    public interface SpeedLimitListener {
        public void onLimitSet(Map<String, String> limit);
    }
}
