/*
 * Binds the DHCP tab's widgets, found through the hosting activity, fills them from a WanDhcpInfo
 * and toggles the advanced MAC-clone section. The constructor looks up the views and registers
 * this object as the switch listener. showDhcpFragmentData then writes the MAC text, sets the
 * status label, switch and section visibility through setStatusLabel, and finally hands the switch
 * and MAC field, with the activity's save button, to AppUtil. The context must be a
 * WanSettingActivity, because it is cast to one to fetch the save button.
 */
package com.calrodor.luzongguan.view.wansetting;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.WanSettingActivity;
import com.calrodor.luzongguan.bean.WanDhcpInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class WanDhcpSettingFragmentViewImpl implements IWanDhcpSettingFragmentView, SwitchView.OnStateChangeListener {
    private Context context;
    private RelativeLayout cellAdvance;
    private SwitchView cellAdvanceSwitch;
    private TextView statusLabel;
    private LinearLayout advanceLayout;
    private EditText tvMacClone;

    /**
     * Order matters: initEvent uses cellAdvanceSwitch, which initView assigns, so swapping them
     * would call setStateChangeListener on null.
     */
    public WanDhcpSettingFragmentViewImpl(Context context) {
        this.context = context;
        initView();
        initEvent();
    }

    private void listEditableViews() {
        List<View> editableViewList = new ArrayList<>();
        editableViewList.add(cellAdvanceSwitch);
        editableViewList.add(tvMacClone);

        WanSettingActivity act = (WanSettingActivity) context;
        AppUtil.bindButtonEnableState(context, act.getBtnSave(), editableViewList);
    }

    /**
     * Views are looked up on the Activity, so the DHCP layout must already be attached to the
     * activity's hierarchy when this object is built; otherwise the fields are null.
     */
    private void initView() {
        Activity act = (Activity) context;
        cellAdvance = (RelativeLayout) act.findViewById(R.id.cell_advance);
        cellAdvanceSwitch = (SwitchView) act.findViewById(R.id.cell_advance_switch);
        statusLabel = (TextView) act.findViewById(R.id.status_label);
        advanceLayout = (LinearLayout) act.findViewById(R.id.dhcp_advance_layout);
        tvMacClone = (EditText) act.findViewById(R.id.tv_mac_clone);
    }

    private void initEvent() {
        cellAdvanceSwitch.setStateChangeListener(this);
    }

    /**
     * A non-empty MAC selects the "already set" text, checks the switch, shows the advanced layout
     * and uses color_font_1. A null or empty MAC (TextUtils treats both as empty) gives the "none
     * set" text, an unchecked switch, a hidden layout and color_font_2.
     */
    private void setStatusLabel(String macCloneMac) {
        statusLabel.setText(!TextUtils.isEmpty(macCloneMac) ? AppUtil.getStringRes(context,
                R.string.status_mac_clone_already_set) : AppUtil.getStringRes(context, R.string
                .status_mac_clone_none_set));
        cellAdvanceSwitch.setChecked(!TextUtils.isEmpty(macCloneMac));
        advanceLayout.setVisibility(cellAdvanceSwitch.isChecked() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(macCloneMac)) {
            // The two-argument getColor exists only from API 23 (M) on; older devices use the
            // one-argument form.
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
    public void showDhcpFragmentData(WanDhcpInfo wanDhcpInfo) {
        // The field is only overwritten when a MAC is present, so an empty or null MAC leaves any
        // existing text in place.
        if (!TextUtils.isEmpty(wanDhcpInfo.getMacCloneMac())) {
            tvMacClone.setText(wanDhcpInfo.getMacCloneMac());
        }
        setStatusLabel(wanDhcpInfo.getMacCloneMac());

        listEditableViews();
    }

    @Override
    public EditText getTvMacClone() {
        return tvMacClone;
    }

    /**
     * Any toggle, on or off, calls setButtonEnabled on the activity's save button, then shows or
     * hides the advanced section to match.
     */
    @Override
    public void onStateChangeListener(boolean isOn) {
        AppUtil.setButtonEnabled(context, ((WanSettingActivity) context).getBtnSave());
        advanceLayout.setVisibility(isOn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
