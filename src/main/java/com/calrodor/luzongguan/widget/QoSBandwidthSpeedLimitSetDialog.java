/*
 * Lets the user edit an upload and download limit prefilled from a SmartQosConfigInfo, checks
 * them, and hands the results back multiplied by 1024. setCurrent must run before the dialog is
 * first shown, because onCreate builds the views and reads current only once. On confirm,
 * submitCheck gates the flow: only after it passes is the dialog dismissed and the listener given
 * a map with keys "up" and "down". Cancel just dismisses without notifying anyone.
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
import com.calrodor.luzongguan.bean.SmartQosConfigInfo;
import com.calrodor.luzongguan.util.MatrixCommonUtil;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class QoSBandwidthSpeedLimitSetDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Receives the confirmed limits as Doubles under "up" and "down", each already multiplied by
     * 1024.
     */
    public interface QoSBandwidthSpeedLimitSetDialogListener {
        void setSpeedLimit(Map<String, Double> data);
    }

    /**
     * Source of the initial field values; read only in initView, so later changes do not refresh a
     * dialog that is already built.
     */
    private SmartQosConfigInfo current;

    public void setCurrent(SmartQosConfigInfo current) {
        this.current = current;
    }

    private QoSBandwidthSpeedLimitSetDialogListener listener;

    private EditText upLimit;

    private EditText downLimit;

    private Button btnCancel;

    private Button btnConfirm;

    public void setListener(QoSBandwidthSpeedLimitSetDialogListener listener) {
        this.listener = listener;
    }

    public QoSBandwidthSpeedLimitSetDialog(Context context) {
        super(context);
    }

    public QoSBandwidthSpeedLimitSetDialog(Context context, int theme) {
        super(context, theme);
    }

    protected QoSBandwidthSpeedLimitSetDialog(Context context, boolean cancelable,
                                              DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_set_bandwidth_speed_limit);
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
        // With no current config both fields keep the layout's defaults.
        if (current != null) {
            // A null upload or download value is shown as 0.
            long ul = 0;
            if (current.getG_wan_upload() != null) {
                ul = current.getG_wan_upload();
            }
            long dl = 0;
            if (current.getG_wan_download() != null) {
                dl = current.getG_wan_download();
            }
            // The stored value is divided by 1024 before MatrixCommonUtil.floatRound2 formats it,
            // so a stored 2048 is shown as 2, and doConfirm's multiplication turns an unchanged 2
            // back into 2048.
            upLimit.setText(MatrixCommonUtil.floatRound2(ul * 1.0 / 1024.0));
            downLimit.setText(MatrixCommonUtil.floatRound2(dl * 1.0 / 1024.0));
            // Places the cursor after the prefilled text.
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

    private void doCancel() {
        AppUtil.dismissDialog(this);
    }

    private void doConfirm() {
        // On a failed check nothing else happens; the dialog stays open behind the warning that
        // submitCheck showed.
        if (submitCheck()) {
            AppUtil.dismissDialog(this);
            if (listener != null) {
                Map<String, Double> data = new HashMap<String, Double>();
                // Empty or blank fields are sent as 0.
                String upValue = "0";
                String downValue = "0";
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
                // Parsing cannot fail here because submitCheck has already parsed the same text;
                // "2.5" becomes 2560.0.
                data.put("up", Double.valueOf(upValue)
                        * 1024.0);
                data.put("down", Double.valueOf(downValue)
                        * 1024.0);
                listener.setSpeedLimit(data);
            }
        }
    }

    /**
     * Returns true when each field is empty, zero, or at least its minimum: 0.5 for upload and 1
     * for download. So "0" passes, "0.3" in the upload field fails, and "0.8" passes for upload
     * but fails for download. Text that Double.valueOf rejects, such as "abc", is caught below and
     * reported as an invalid number.
     */
    private boolean submitCheck() {
        try {
        // The zero test runs first so that 0 is accepted even though it is below the minimum.
        if (!TextUtils.isEmpty(upLimit.getText())
                && Double.valueOf(upLimit.getText().toString())
                .doubleValue() != 0.0) {
            if (Double
                    .valueOf(upLimit.getText().toString()) < 0.5) {
                AppUtil.showCustomDialog(
                        getContext(), "上行速度不能低于0.5M");
                return false;
            }
        }
        if (!TextUtils.isEmpty(downLimit.getText())
                && Double.valueOf(downLimit.getText().toString())
                .doubleValue() != 0.0) {
            if (Double.valueOf(downLimit.getText().toString()) < 1) {
                AppUtil.showCustomDialog(
                        getContext(), "下行速度不能低于1M");
                return false;
            }
        }
        return true;
        } catch (NumberFormatException e) {
            AppUtil.showCustomDialog(
                    getContext(), "请输入有效的数字");
            return false;
        }
    }


}
