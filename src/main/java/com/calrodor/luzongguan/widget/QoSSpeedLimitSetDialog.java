/*
 * Lets the user edit an upload and download limit prefilled from a QoSBandwidthConfigItemInfo and
 * returns them as text. Confirm applies no range check and no scaling: it dismisses first, then
 * passes the trimmed strings under "up" and "down" to the listener. setCurrent must be called
 * before the first show, since the fields are filled only in onCreate.
 */
package com.calrodor.luzongguan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class QoSSpeedLimitSetDialog extends Dialog implements
        View.OnClickListener {

    public interface QoSSpeedLimitSetDialogListener {
        /**
         * Values arrive as the trimmed field text, not as parsed numbers; an empty field arrives
         * as "0".
         */
        void setSpeedLimit(Map<String, String> data);
    }

    /**
     * Read once in initView; its getUp and getDown results are shown through String.valueOf.
     */
    private QoSBandwidthConfigItemInfo current;

    public void setCurrent(QoSBandwidthConfigItemInfo current) {
        this.current = current;
    }

    private QoSSpeedLimitSetDialogListener listener;

    private EditText upLimit;

    private EditText downLimit;

    private Button btnCancel;

    private Button btnConfirm;

    public void setListener(QoSSpeedLimitSetDialogListener listener) {
        this.listener = listener;
    }

    public QoSSpeedLimitSetDialog(Context context) {
        super(context);
    }

    public QoSSpeedLimitSetDialog(Context context, int theme) {
        super(context, theme);
    }

    protected QoSSpeedLimitSetDialog(Context context, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_set_speed_limit);
        init();
    }

    private void init() {
        initView();
        initEvent();
    }

    private void initView() {
        upLimit = (EditText) findViewById(R.id.up_limit);
        downLimit = (EditText) findViewById(R.id.down_limit);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        // Without a current item the fields keep the layout's defaults.
        if (current != null) {
            upLimit.setText(String.valueOf(current.getUp()));
            downLimit.setText(String.valueOf(current.getDown()));
            // Moves the cursor to the end of each prefilled value.
            upLimit.setSelection(upLimit.getText().length());
            downLimit.setSelection(downLimit.getText().length());
        }
    }

    private void initEvent() {
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                doCancel();
                break;
            case R.id.btn_confirm:
                doConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * Closes without calling the listener.
     */
    private void doCancel() {
        AppUtil.dismissDialog(this);
    }

    private void doConfirm() {
        // Dismissal comes before the listener check, so the dialog closes even when no listener is
        // set, and the input then goes nowhere.
        AppUtil.dismissDialog(this);
        if (listener != null) {
            Map<String, String> data = new HashMap<String, String>();
            String upValue = "0";
            String downValue = "0";
            // A field holding only spaces is non-empty here but trims to nothing, so it stays "0".
            if (!TextUtils.isEmpty(upLimit.getText())) {
                String tmp = upLimit.getText().toString().trim();
                if (tmp.length() > 0) {
                    upValue = tmp;
                }
            }
            if (!TextUtils.isEmpty(downLimit.getText())) {
                String tmp = downLimit.getText().toString().trim();
                if (tmp.length() > 0) {
                    downValue = tmp;
                }
            }
            data.put("up", upValue);
            data.put("down", downValue);
            listener.setSpeedLimit(data);
        }
    }
}
