/*
 * Lets the user edit an upload and a download bandwidth limit, prefilled from a
 * SmartQosConfigInfo, and reports the confirmed pair to a BandwidthLimitListener. Callers set the
 * config and listener, then show the dialog; onCreate inflates the layout, fills both inputs and
 * wires the two buttons. Confirm runs validateInputs first, and only on success dismisses and
 * builds a map keyed "up" and "down" whose values come from AppUtil.toBytesFromKilobits. Cancel
 * only dismisses, without calling the listener.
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
import com.calrodor.luzongguan.bean.SmartQosConfigInfo;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class BandwidthLimitDialog extends Dialog implements android.view.View.OnClickListener{

    private EditText upLimitInput;
    private EditText downLimitInput;
    private Button cancelButton;
    private Button confirmButton;
    
    
    /**
     * Read once in fillInputs during onCreate, so it must be set before the dialog is first shown;
     * later changes do not refill the inputs.
     */
    private SmartQosConfigInfo config;
    
    /**
     * May stay null; confirm then still validates and dismisses but reports nothing.
     */
    private BandwidthLimitListener listener;

    

    public void setConfig(SmartQosConfigInfo config) {
        this.config = config;
    }

    public void setListener(BandwidthLimitListener listener) {
        this.listener = listener;
    }

    public BandwidthLimitDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_set_bandwidth_speed_limit);
        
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
            // A null upload or download value is shown as the formatted value of 0 rather than
            // left blank.
            long up = config.getG_wan_upload() != null ? config.getG_wan_upload().longValue() : 0;
            long down = config.getG_wan_download() != null ? config.getG_wan_download().longValue() : 0;
            upLimitInput.setText("" + AppUtil.formatKilobits(up, "#.##"));
            downLimitInput.setText("" + AppUtil.formatKilobits(down, "#.##"));
            // Places the cursor after the prefilled text in each field so typing appends to it.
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
        if (validateInputs()) {
            AppUtil.dismissDialog(this);
            if (listener != null) {
                // Values are stored as doubles under the fixed keys "up" and "down".
                Map<String, Double> limit = new HashMap<String, Double>();
                // An empty or whitespace-only field is reported as 0, a value validateInputs lets
                // through.
                String upStr = "0";
                if (!TextUtils.isEmpty(upLimitInput.getText())) {
                    String upText = upLimitInput.getText().toString().trim();
                    if (upText.length() > 0) {
                        upStr = upText;
                    }
                }
                
                String downStr = "0";
                if (!TextUtils.isEmpty(downLimitInput.getText())) {
                    String downText = downLimitInput.getText().toString().trim();
                    if (downText.length() > 0) {
                        downStr = downText;
                        
                    }
                }
                
                // The same text was already parsed in validateInputs, so parsing is not expected
                // to throw here; the number is then passed to AppUtil.toBytesFromKilobits with the
                // pattern "#.##".
                double up = AppUtil.toBytesFromKilobits(Double.valueOf(upStr), "#.##");
                double down = AppUtil.toBytesFromKilobits(Double.valueOf(downStr), "#.##");
                
                limit.put("up", up);
                limit.put("down", down);
                
                listener.setSpeedLimit(limit);
            }
        }
        
    }

    /**
     * Returns true when each field is empty, exactly 0, or at least its minimum, 0.5 for upload
     * and 1 for download. For example an upload of "0.3" shows the upload error on that field and
     * returns false, while "0" or "0.5" passes; a negative value such as "-2" also fails because
     * it is below the minimum. Text that is not a number throws NumberFormatException, which is
     * caught to show an invalid-number dialog and return false.
     */
    private boolean validateInputs() {
        try {
        if (!TextUtils.isEmpty(upLimitInput.getText()) && Double.valueOf(upLimitInput.getText().toString()) != 0 && Double.valueOf(upLimitInput.getText().toString()) < 0.5) {
            AppUtil.showInputError(upLimitInput, AppUtil.getStringRes(getContext(), R.string.dlg_alert_up_limit_is_too_small_for_qos_bandwidth_speed_limit_set));
            return false;
        }
        if (!TextUtils.isEmpty(downLimitInput.getText()) && Double.valueOf(downLimitInput.getText().toString()) != 0 &&Double.valueOf(downLimitInput.getText().toString()) < 1) {
            AppUtil.showInputError(downLimitInput, AppUtil.getStringRes(getContext(), R.string.dlg_alert_down_limit_is_too_small_for_qos_bandwidth_speed_limit_set));
            return false;
        }
        return true;
        } catch (NumberFormatException e) {
            AppUtil.showCustomDialog(getContext(), AppUtil.getStringRes(getContext(), R.string.alert_invalid_number));
            return false;
        }
    }

    /**
     * Receives the confirmed limits once per successful confirm, after the dismiss request.
     */
    public interface BandwidthLimitListener {
        public void setSpeedLimit(Map<String, Double> limit);
    }
}
