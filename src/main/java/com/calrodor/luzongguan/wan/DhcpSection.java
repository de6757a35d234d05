/*
 * Drives the MAC-clone part of the DHCP form inside WanSettingActivity. The constructor finds the
 * views and registers this object as the advanced switch's listener. fillMacCloneInfo copies a
 * router-supplied MAC into the input, sets the status label, switch and advanced layout to match,
 * and then ties the save button's enabled state to the switch and input. Later switch flips arrive
 * in onStateChangeListener, which enables saving and shows or hides the layout.
 */
package com.calrodor.luzongguan.wan;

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
import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class DhcpSection implements MacCloneView, SwitchView.StateChangeListener {
    /**
     * Must be a WanSettingActivity: views are found through Activity, and the save button through
     * WanSettingActivity.getBtnSave().
     */
    private Context context;
    private RelativeLayout advanceCell;
    private SwitchView advanceSwitch;
    private TextView statusLabel;
    private LinearLayout advanceLayout;
    private EditText macCloneInput;

    public DhcpSection(Context context) {
        this.context = context;
        initViews();
        bindSwitchListener();
    }

    /**
     * Hands AppUtil the views that govern the save button. It is called only from
     * fillMacCloneInfo, so no binding exists until data has been filled.
     */
    private void bindSaveButton() {
        List<View> checkList = new ArrayList<>();
        checkList.add(advanceSwitch);
        checkList.add(macCloneInput);
        AppUtil.bindButtonEnableState(context,((WanSettingActivity)context).getBtnSave(),checkList);
    }

    private void initViews(){
        advanceCell = (RelativeLayout) ((Activity) context).findViewById(R.id.cell_advance);
        advanceSwitch = (SwitchView) ((Activity) context).findViewById(R.id.cell_advance_switch);
        statusLabel = (TextView) ((Activity) context).findViewById(R.id.status_label);
        advanceLayout = (LinearLayout) ((Activity) context).findViewById(R.id.dhcp_advance_layout);
        macCloneInput = (EditText) ((Activity) context).findViewById(R.id.tv_mac_clone);
    }

    private void bindSwitchListener() {
        advanceSwitch.setStateChangeListener(this);
    }

    /**
     * Makes the label text, label colour, switch and advanced layout all reflect whether mac is
     * set. Null and "" both count as unset, which gives the none-set text in color_font_2, an
     * unchecked switch and a GONE layout.
     */
    private void updateMacCloneStatus(String mac){
        if (!TextUtils.isEmpty(mac)) {
            statusLabel.setText(AppUtil.getStringRes(context,R.string.status_mac_clone_already_set));
        } else {
            statusLabel.setText(AppUtil.getStringRes(context,R.string.status_mac_clone_none_set));
        }
        advanceSwitch.setChecked(!TextUtils.isEmpty(mac));
        // Reads the state back from the switch that was just set, so the layout follows the
        // switch.
        advanceLayout.setVisibility(advanceSwitch.isChecked() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(mac)) {
            // getColor(int, Theme) exists from API 23 onward; older releases use the one-argument
            // form.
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
    public void fillMacCloneInfo(WanInfo wanInfo) {
        // An empty MAC from the router does not clear the input, so any text already in it stays,
        // while the status and switch below are still set as unset.
        if (!TextUtils.isEmpty(wanInfo.getMacCloneMac())) {
            macCloneInput.setText(wanInfo.getMacCloneMac());
        }
        updateMacCloneStatus(wanInfo.getMacCloneMac());
        bindSaveButton();
    }

    @Override
    public EditText getMacCloneInput() {
        return macCloneInput;
    }

    @Override
    public void onStateChangeListener(boolean isOpen) {
        // Any flip counts as an edit, so saving is enabled whichever way the switch moved.
        AppUtil.setButtonEnabled(context, ((WanSettingActivity) context).getBtnSave());
        if (isOpen) {
            advanceLayout.setVisibility(View.VISIBLE);
        } else {
            advanceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

}
