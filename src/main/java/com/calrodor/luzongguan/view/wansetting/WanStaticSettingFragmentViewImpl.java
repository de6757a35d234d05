/*
 * Binds the static-address WAN form in the hosting activity's layout, fills it from a
 * WanStaticInfo and exposes each input so callers can read the edited values. The constructor
 * looks up the views. showStaticFragmentData then writes the non-empty values and derives the
 * MAC-clone status label, switch and advanced panel from the MAC-clone address. Last, it ties the
 * save button's enabled state to the editable views, so it is meant to run once the data has
 * arrived.
 */
package com.calrodor.luzongguan.view.wansetting;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.WanSettingActivity;
import com.calrodor.luzongguan.bean.WanStaticInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class WanStaticSettingFragmentViewImpl implements IWanStaticSettingFragmentView {

    // 控件引用
    private RelativeLayout cellAdvance;
    /**
     * Its checked state mirrors whether a MAC-clone address is set, and it is also watched for
     * save-button state.
     */
    private SwitchView cellAdvanceSwitch;
    /**
     * Shown only while the advanced switch is on, which setStatusLabel decides.
     */
    private LinearLayout advanceLayout;

    private TextView statusLabel;

    private EditText etIpAddress;
    private EditText etNetmask;
    private EditText etGateway;
    private EditText etDns;
    private EditText etDns2;
    private EditText etMacClone;

    // 上下文 
    private Context context;

    /**
     * The context must be the Activity whose content view already holds these ids, because
     * initView casts it and looks every view up through it.
     */
    public WanStaticSettingFragmentViewImpl(Context context) {
        this.context = context;
        initView();
    }

    // 监听控件，设置按钮状态
    private void listenEditableViews() {
        // 添加需要监听的控件
        List<View> editableViews = new ArrayList<View>();
        // The advanced switch is watched along with the six text inputs, so toggling it counts as
        // an edit for the save button.
        editableViews.add(cellAdvanceSwitch);
        editableViews.add(etIpAddress);
        editableViews.add(etNetmask);
        editableViews.add(etGateway);
        editableViews.add(etDns);
        editableViews.add(etDns2);
        editableViews.add(etMacClone);
        // 监听需要的view及按钮
        WanSettingActivity act = (WanSettingActivity) context;
        // The cast requires the context to be a WanSettingActivity, since the save button is taken
        // from it; any other Activity throws ClassCastException here.
        AppUtil.bindButtonEnableState(context, act.getBtnSave(), editableViews);
    }

    // 初始化控件
    private void initView() {
        // findViewById returns null for any id missing from the activity's current layout, so
        // these fields depend on the content view being set first.
        Activity act = (Activity) context;
        cellAdvance = (RelativeLayout) act.findViewById(R.id.cell_advance);
        cellAdvanceSwitch = (SwitchView) act.findViewById(R.id.cell_advance_switch);
        advanceLayout = (LinearLayout) act.findViewById(R.id.static_advance_layout);

        statusLabel = (TextView) act.findViewById(R.id.status_label);

        etIpAddress = (EditText) act.findViewById(R.id.et_ip_address);
        etNetmask = (EditText) act.findViewById(R.id.et_netmask);
        etGateway = (EditText) act.findViewById(R.id.et_gateway);
        etDns = (EditText) act.findViewById(R.id.et_dns);
        etDns2 = (EditText) act.findViewById(R.id.et_dns_2);
        etMacClone = (EditText) act.findViewById(R.id.et_mac_clone);
    }



    // 设置状态显示
    private void setStatusLabel(String macCloneMac) {
        // A non-empty MAC-clone value gives the already-set text and the first font colour; null
        // or empty gives the none-set text and the second colour.
        statusLabel.setText(!TextUtils.isEmpty(macCloneMac) ? AppUtil.getStringRes(context, R.string.status_mac_clone_already_set) : AppUtil.getStringRes(context, R.string.status_mac_clone_none_set));
        cellAdvanceSwitch.setChecked(!TextUtils.isEmpty(macCloneMac));
        // The switch is read after setChecked above, so the panel follows the new state; swapping
        // these two lines would show the panel for the previous state.
        advanceLayout.setVisibility(!cellAdvanceSwitch.isChecked() ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(macCloneMac)) {
            // The theme-aware getColor overload exists only from API 23 (M); older releases use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusLabel.setTextColor(context.getResources().getColor(R.color.color_font_1, context.getTheme()));
            } else {
                statusLabel.setTextColor(context.getResources().getColor(R.color.color_font_1));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusLabel.setTextColor(context.getResources().getColor(R.color.color_font_2, context.getTheme()));
            } else {
                statusLabel.setTextColor(context.getResources().getColor(R.color.color_font_2));
            }
        }
    }

    @Override
    public EditText getEtIpAddress() {
        return etIpAddress;
    }

    @Override
    public EditText getEtNetmask() {
        return etNetmask;
    }

    @Override
    public EditText getEtGateway() {
        return etGateway;
    }

    @Override
    public EditText getEtDns() {
        return etDns;
    }

    @Override
    public EditText getEtDns2() {
        return etDns2;
    }

    @Override
    public EditText getEtMacClone() {
        return etMacClone;
    }

    @Override
    public void showStaticFragmentData(WanStaticInfo staticInfo) {
        // Only non-empty values overwrite a field, so an empty or null value leaves whatever text
        // the field already held.
        if (!TextUtils.isEmpty(staticInfo.getIp()))
            etIpAddress.setText(staticInfo.getIp());
        if (!TextUtils.isEmpty(staticInfo.getMask()))
            etNetmask.setText(staticInfo.getMask());
        if (!TextUtils.isEmpty(staticInfo.getGateway()))
            etGateway.setText(staticInfo.getGateway());
        if (!TextUtils.isEmpty(staticInfo.getDns1()))
            etDns.setText(staticInfo.getDns1());
        if (!TextUtils.isEmpty(staticInfo.getDns2()))
            etDns2.setText(staticInfo.getDns2());
        if (!TextUtils.isEmpty(staticInfo.getMacCloneMac()))
            etMacClone.setText(staticInfo.getMacCloneMac());
        // The status is derived from the raw value, null included, so a missing MAC clone turns
        // the switch off and hides the panel even though the MAC field above was left as it was.
        setStatusLabel(staticInfo.getMacCloneMac());
        // Binding comes last, after all the programmatic setText and setChecked calls above have
        // run.
        listenEditableViews();
    }
}
