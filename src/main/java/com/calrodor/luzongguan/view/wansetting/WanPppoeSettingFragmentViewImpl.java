/*
 * Drives the PPPoE tab's widgets, located through the hosting activity: the account field, the
 * password widget, the MAC clone field, and an advanced-section switch with its status label.
 * Construction looks up the views, registers this object as the switch listener and styles the
 * password input. showPppoeFragmentData then copies non-empty saved values into the fields and
 * derives the switch, label and section visibility from the MAC. It then registers the editable
 * views with the activity's save button through AppUtil. The context must be a WanSettingActivity,
 * because it is cast to one to reach the save button.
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
import com.calrodor.luzongguan.bean.WanPppoeInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class WanPppoeSettingFragmentViewImpl implements IWanPppoeSettingFragmentView, SwitchView.OnStateChangeListener {
    private Context context;
    private RelativeLayout cellAdvance;
    private SwitchView cellAdvanceSwitch;
    private LinearLayout advanceLayout;
    private TextView statusLabel;
    private EditText etPppoeAccount;
    private CustomPasswordWidget etPppoePassword;
    private EditText etMacClone;

    /**
     * initView must run first, because initEvent and initPasswordWidget both dereference views it
     * assigns.
     */
    public WanPppoeSettingFragmentViewImpl(Context context) {
        this.context = context;
        initView();
        initEvent();
        initPasswordWidget();
    }

    private void initView() {
        Activity act = (Activity) context;
        cellAdvance = (RelativeLayout) act.findViewById(R.id.cell_advance);
        cellAdvanceSwitch = (SwitchView) act.findViewById(R.id.cell_advance_switch);
        advanceLayout = (LinearLayout) act.findViewById(R.id.pppoe_advance_layout);
        statusLabel = (TextView) act.findViewById(R.id.status_label);
        etPppoeAccount = (EditText) act.findViewById(R.id.et_pppoe_account);
        etPppoePassword = (CustomPasswordWidget) act.findViewById(R.id.et_pppoe_password);
        etMacClone = (EditText) act.findViewById(R.id.et_mac_clone);
    }

    private void initEvent() {
        cellAdvanceSwitch.setStateChangeListener(this);
    }

    /**
     * Clears the inner input's background (resource 0 removes it) and sets its hint from a string
     * resource.
     */
    private void initPasswordWidget() {
        etPppoePassword.getPasswordInput().setBackgroundResource(0);
        etPppoePassword.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string
                .et_hint_pppoe_password));
    }

    /**
     * A non-empty MAC checks the switch, shows pppoe_advance_layout and paints the "already set"
     * label in color_font_1. A null or empty MAC unchecks the switch, hides the section and uses
     * the "none set" label in color_font_2.
     */
    private void setStatusLabel(String macCloneMac) {
        statusLabel.setText(!TextUtils.isEmpty(macCloneMac) ? AppUtil.getStringRes(context,
                R.string.status_mac_clone_already_set) : AppUtil.getStringRes(context, R.string
                .status_mac_clone_none_set));
        cellAdvanceSwitch.setChecked(!TextUtils.isEmpty(macCloneMac));
        advanceLayout.setVisibility(cellAdvanceSwitch.isChecked() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(macCloneMac)) {
            // getColor(int, Theme) is only available from API 23; earlier versions fall back to
            // the single-argument call.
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

    /**
     * Collects the switch and the three inputs, then passes them with the activity's save button
     * to AppUtil.bindButtonEnableState.
     */
    private void listenEditableViews() {
        List<View> editableViewList = new ArrayList<>();
        editableViewList.add(cellAdvanceSwitch);
        editableViewList.add(etPppoeAccount);
        editableViewList.add(etPppoePassword);
        editableViewList.add(etMacClone);

        WanSettingActivity act = (WanSettingActivity) context;
        AppUtil.bindButtonEnableState(context, act.getBtnSave(), editableViewList);
    }

    @Override
    public EditText getEtPppoeAccount() {
        return etPppoeAccount;
    }

    @Override
    public CustomPasswordWidget getEtPppoePassword() {
        return etPppoePassword;
    }

    @Override
    public EditText getEtMacClone() {
        return etMacClone;
    }

    @Override
    public void showPppoeFragmentData(WanPppoeInfo wanPppoeInfo) {
        // Each field is written only when its saved value is non-empty, so null or "" leaves the
        // current text untouched.
        if (!TextUtils.isEmpty(wanPppoeInfo.getAccount())) {
            etPppoeAccount.setText(wanPppoeInfo.getAccount());
        }
        if (!TextUtils.isEmpty(wanPppoeInfo.getPassword())) {
            etPppoePassword.setText(wanPppoeInfo.getPassword());
        }
        if (!TextUtils.isEmpty((wanPppoeInfo.getMacCloneMac()))) {
            etMacClone.setText(wanPppoeInfo.getMacCloneMac());
        }
        setStatusLabel(wanPppoeInfo.getMacCloneMac());

        listenEditableViews();
    }

    /**
     * Any toggle, on or off, calls setButtonEnabled on the save button, then shows or hides the
     * advanced section to match the new state.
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
