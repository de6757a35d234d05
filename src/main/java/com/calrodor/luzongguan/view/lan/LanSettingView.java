/*
 * Binds the LAN settings screen. showLanInfo loads a LanInfo into the IP field and DHCP switch,
 * then ties the save button's enabled state to those two inputs. validate checks the typed IP, and
 * fillLanInfo writes the inputs back into a LanInfo. fillLanInfo also rewrites the DNS, DHCP range
 * and gateway addresses so they share everything before the new IP's last dot. The context must be
 * a BaseActivity whose layout is already set, since the views are looked up once in the
 * constructor.
 */
package com.calrodor.luzongguan.view.lan;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.bean.LanInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class LanSettingView implements LanSettingContract {

    private Context context;

    private ViewGroup navLayer;
    private Toolbar toolbar;
    private TextView titleView;
    private ViewGroup tipLayer;
    private EditText ipEditText;
    private SwitchView dhcpSwitch;
    private Button saveButton;

    public LanSettingView(Context context) {
        super();
        this.context = context;
        this.bindViews();
        this.setupToolbar();
    }

    private void bindViews() {
        Activity activity = (Activity) context;
        navLayer = (ViewGroup) activity.findViewById(R.id.nav);
        toolbar = (Toolbar) activity.findViewById(R.id.tool_bar);
        titleView = (TextView) activity.findViewById(R.id.title);
        tipLayer = (ViewGroup) activity.findViewById(R.id.tip_layer);
        ipEditText = (EditText) activity.findViewById(R.id.et_ip_address);
        dhcpSwitch = (SwitchView) activity.findViewById(R.id.dhcp_switch);
        saveButton = (Button) activity.findViewById(R.id.btn_save);
    }

    private void setupToolbar() {
        BaseActivity activity = (BaseActivity) context;
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView.setText(AppUtil.getStringRes(context, R.string.title_lan_setting_page));
    }

    private void setupKeyboardAdjust() {
        List<View> viewsToCheck = new ArrayList<>();
        viewsToCheck.add(ipEditText);
        viewsToCheck.add(dhcpSwitch);

        // Called only from showLanInfo, after both inputs hold the loaded values.
        AppUtil.bindButtonEnableState(context, saveButton, viewsToCheck);
    }

    @Override
    public LanInfo fillLanInfo(LanInfo lanInfo) {
        lanInfo.setIp(this.ipEditText.getText().toString());
        String ipSubnet = lanInfo.getIp().substring(0, lanInfo.getIp().lastIndexOf("."));
        lanInfo.setDhcp_enabled(dhcpSwitch.isChecked());
        lanInfo.setTime(3000);

        // Move the other addresses into the new IP's subnet, keeping their last part
        if (!TextUtils.isEmpty(lanInfo.getDns1())) {
            lanInfo.setDns1(ipSubnet + lanInfo.getDns1().substring(lanInfo.getDns1().lastIndexOf(".")));
        }
        if (!TextUtils.isEmpty(lanInfo.getIpaddr_start())) {
            lanInfo.setIpaddr_start(ipSubnet + lanInfo.getIpaddr_start().substring(lanInfo.getIpaddr_start().lastIndexOf(".")));
        }
        if (!TextUtils.isEmpty(lanInfo.getIpaddr_end())) {
            lanInfo.setIpaddr_end(ipSubnet + lanInfo.getIpaddr_end().substring(lanInfo.getIpaddr_end().lastIndexOf(".")));
        }
        if (!TextUtils.isEmpty(lanInfo.getGateway())) {
            lanInfo.setGateway(ipSubnet + lanInfo.getGateway().substring(lanInfo.getGateway().lastIndexOf(".")));
        }
        return lanInfo;
    }

    @Override
    public boolean validate() {
        boolean isValid = true;
        // The empty check comes first so isValidIpAddress never sees empty text, and the else-if
        // shows at most one dialog per call.
        if (TextUtils.isEmpty(ipEditText.getText())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.lan_ip_input_error));
            isValid = false;
        } else if (!AppUtil.isValidIpAddress(ipEditText.getText().toString())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.alert_ip_address_illegal));
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void showLanInfo(LanInfo lanInfo) {
        // An empty stored IP leaves the field's current text in place; otherwise the cursor is
        // moved to the end of the filled text.
        if (!TextUtils.isEmpty(lanInfo.getIp())) {
            this.ipEditText.setText(lanInfo.getIp());
            this.ipEditText.setSelection(this.ipEditText.getText().length());
        }
        this.dhcpSwitch.setChecked(lanInfo.getDhcp_enabled());
        this.setupKeyboardAdjust();
    }

    @Override
    public ViewGroup getTipLayer() {
        return this.tipLayer;
    }

    @Override
    public void enableSaveButton() {
        AppUtil.setButtonEnabled(context, this.saveButton);
    }

    @Override
    public void disableSaveButton() {
        AppUtil.setButtonDisabled(context, this.saveButton);
    }
}
