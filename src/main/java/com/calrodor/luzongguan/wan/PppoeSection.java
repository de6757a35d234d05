/*
 * Drives the PPPoE form in WanSettingActivity: an account input, a password widget and an optional
 * MAC-clone block behind a switch. Construction finds the views, registers this object as the
 * switch listener, and sets up the password input's hint and background. fillPppoeFields copies
 * non-empty router values into the inputs and aligns the MAC-clone status with the router's MAC.
 * Only after that does it bind the save button to all four inputs. Later switch flips arrive in
 * onStateChangeListener.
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
import com.calrodor.luzongguan.view.wan.PppoeView;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class PppoeSection implements PppoeView, SwitchView.StateChangeListener {
    /**
     * Must be a WanSettingActivity, for the casts to Activity and WanSettingActivity below.
     */
    private Context context;
    private RelativeLayout advanceCell;
    private EditText accountInput;
    private CustomPasswordWidget passwordWidget;
    private SwitchView advanceSwitch ;
    private LinearLayout advanceLayout;
    private EditText macCloneInput;
    private TextView statusLabel;

    public PppoeSection(Context context) {
        this.context = context;
        initViews();
        bindSwitchListener();
        initPasswordInput();
    }

    private void initViews(){
        advanceCell = (RelativeLayout) ((Activity) context).findViewById(R.id.cell_advance);
        advanceSwitch = (SwitchView) ((Activity) context).findViewById(R.id.cell_advance_switch);
        // The cell, switch and status-label ids are the same ones DhcpSection and StaticIpSection
        // use; only the advanced-layout id differs per section.
        advanceLayout = (LinearLayout) ((Activity) context).findViewById(R.id.pppoe_advance_layout);
        statusLabel = (TextView) ((Activity) context).findViewById(R.id.status_label);
        accountInput = (EditText) ((Activity) context).findViewById(R.id.et_pppoe_account);
        passwordWidget = (CustomPasswordWidget) ((Activity) context).findViewById(R.id.et_pppoe_password);
        macCloneInput = (EditText) ((Activity) context).findViewById(R.id.et_mac_clone);
    }
    private void bindSwitchListener() {
        advanceSwitch.setStateChangeListener(this);
    }

    /**
     * The styling and the hint go on the widget's inner EditText, not on the widget itself.
     */
    private void initPasswordInput() {
        AppUtil.setViewBackground(context, passwordWidget.getPasswordInput(), 0);
        passwordWidget.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.et_hint_pppoe_password));
    }

    /**
     * Same rule as in DhcpSection. A null or empty mac gives the none-set label in color_font_2,
     * an unchecked switch and a hidden advanced layout; any other value gives the already-set
     * label in color_font_1, a checked switch and a visible layout.
     */
    private void updateMacCloneStatus(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            statusLabel.setText(AppUtil.getStringRes(context,R.string.status_mac_clone_already_set));
        } else {
            statusLabel.setText(AppUtil.getStringRes(context,R.string.status_mac_clone_none_set));
        }
        advanceSwitch.setChecked(!TextUtils.isEmpty(mac));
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

    /**
     * Ties the save button's state to the switch, account, password widget and MAC input. This
     * binding is made only in fillPppoeFields.
     */
    private void bindSaveButton() {
        List<View> checkList = new ArrayList<>();
        checkList.add(advanceSwitch);
        checkList.add(accountInput);
        checkList.add(passwordWidget);
        checkList.add(macCloneInput);
        AppUtil.bindButtonEnableState(context,((WanSettingActivity)context).getBtnSave(),checkList);
    }

    @Override
    public EditText getAccountInput() {
        return accountInput;
    }

    @Override
    public CustomPasswordWidget getPasswordWidget() {
        return passwordWidget;
    }

    @Override
    public EditText getMacCloneInput() {
        return macCloneInput;
    }

    @Override
    public void fillPppoeFields(WanInfo wanInfo) {
        // Each field is overwritten only when the router sent a non-empty value, so a blank
        // account or password keeps whatever the input already holds.
        if (!TextUtils.isEmpty(wanInfo.getAccount())) {
            accountInput.setText(wanInfo.getAccount());
        }
        if (!TextUtils.isEmpty(wanInfo.getPassword())) {
            passwordWidget.setText(wanInfo.getPassword());
        }
        if (!TextUtils.isEmpty(wanInfo.getMacCloneMac())) {
            macCloneInput.setText(wanInfo.getMacCloneMac());
        }
        // Takes the router's MAC, not the input text, so an empty router value turns the switch
        // off even if the MAC input still holds earlier text.
        updateMacCloneStatus(wanInfo.getMacCloneMac());
        bindSaveButton();
    }

    @Override
    public void onStateChangeListener(boolean isOpen) {
        // Any flip enables saving, whichever way the switch moved.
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
