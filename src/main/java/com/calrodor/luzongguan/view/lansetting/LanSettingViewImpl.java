/*
 * Binds the LAN settings widgets of the hosting Activity, sets up the toolbar and title at
 * construction, and turns user input into a LanInfo for saving. showLanPageData fills the IP field
 * and DHCP switch and only then ties the save button's state to those two views. lanSaveDataCheck
 * checks the entered IP, and formatSetData writes the form back into a LanInfo, moving the related
 * addresses onto the new IP's network. The Context must be a BaseActivity for the toolbar setup.
 */
package com.calrodor.luzongguan.view.lansetting;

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

public class LanSettingViewImpl implements ILanSettingView {

    private static final String TAG = "LanSettingViewImpl";

    private Context context;
    
    // 导航栏父view
    private ViewGroup nav;

    // toolbar
    private Toolbar toolBar;

    // 标题显示
    private TextView title;

    // 错误提示
    private ViewGroup errorLayer;

    private EditText etIpAddress;
    
    private SwitchView dhcpSwitch;
    
    private Button btnSave;

    public LanSettingViewImpl(Context context) {
        this.context = context;
        initView();
        initToolbar();
    }

    private void initView() {
        Activity act = (Activity) context;
        nav = (ViewGroup) act.findViewById(R.id.nav);
        toolBar = (Toolbar) act.findViewById(R.id.tool_bar);
        title = (TextView) act.findViewById(R.id.title);
        errorLayer = (ViewGroup) act.findViewById(R.id.tip_layer);
        etIpAddress = (EditText) act.findViewById(R.id.et_ip_address);
        dhcpSwitch = (SwitchView) act.findViewById(R.id.dhcp_switch);
        btnSave = (Button) act.findViewById(R.id.btn_save);
    }

    private void initToolbar() {
        BaseActivity act = (BaseActivity) context;
        act.setSupportActionBar(toolBar);
        act.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        act.getSupportActionBar().setHomeButtonEnabled(true);
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act.getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.title_lan_setting_page));
    }
    
    /**
     * The IP field and the DHCP switch are the only views watched for the save button; this runs
     * from showLanPageData, after the loaded values are in place.
     */
    private void listenEditableViews() {
        List<View> editableViews = new ArrayList<>();
        editableViews.add(etIpAddress);
        editableViews.add(dhcpSwitch);
        AppUtil.bindButtonEnableState(context, btnSave, editableViews);
    }

    @Override
    public LanInfo formatSetData(LanInfo lanInfo) {
        // The object passed in is changed in place and also returned.
        lanInfo.setIp(etIpAddress.getText().toString());
        String ipPrefix = lanInfo.getIp().substring(0, lanInfo.getIp().lastIndexOf("."));
        lanInfo.setDhcp_enabled(dhcpSwitch.isChecked());
        lanInfo.setTime(3000);
        
        /**
         * DNS、DHCP起始、结束IP及网关改用新lan ip的网段，保留原来的最后一段
         */
        if (!TextUtils.isEmpty(lanInfo.getDns1())) {
            lanInfo.setDns1(ipPrefix + lanInfo.getDns1().substring(lanInfo.getDns1().lastIndexOf(".")));
        }
        if (!TextUtils.isEmpty(lanInfo.getIpaddr_start())) {
            lanInfo.setIpaddr_start(ipPrefix + lanInfo.getIpaddr_start().substring(lanInfo.getIpaddr_start().lastIndexOf(".")));
        }
        if (!TextUtils.isEmpty(lanInfo.getIpaddr_end())) {
            lanInfo.setIpaddr_end(ipPrefix + lanInfo.getIpaddr_end().substring(lanInfo.getIpaddr_end().lastIndexOf(".")));
        }
        if (!TextUtils.isEmpty(lanInfo.getGateway())) {
            lanInfo.setGateway(ipPrefix + lanInfo.getGateway().substring(lanInfo.getGateway().lastIndexOf(".")));
        }
        return lanInfo;
    }
    
    @Override
    public boolean lanSaveDataCheck() {
        boolean flag = false;
    
        // Only the first failing check shows a dialog, and either failure returns false; an empty
        // field is reported before the format is checked.
        if (TextUtils.isEmpty(etIpAddress.getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.lan_ip_input_error));
        }
        else if (!AppUtil.isValidIpAddress(etIpAddress.getText().toString())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_ip_address_illegal));
        }
        else {
            flag = true;
        }
        return flag;
    }
    
    @Override
    public void showLanPageData(LanInfo info) {
        // An empty IP leaves the field as it is; otherwise the cursor is placed after the last
        // character.
        if (!TextUtils.isEmpty(info.getIp())) {
            etIpAddress.setText(info.getIp());
            etIpAddress.setSelection(etIpAddress.getText().length());
        }
         dhcpSwitch.setChecked(info.getDhcp_enabled());
         // Binding happens here rather than at construction, so it sees the field and switch
         // already holding the loaded values.
         listenEditableViews();
    }

    @Override
    public ViewGroup getErrorLayer() {
        return errorLayer;
    }

    @Override
    public void enableSaveButton() {
        AppUtil.setButtonEnabled(context, btnSave);
    }
    
    @Override
    public void disableSaveButton() {
        AppUtil.setButtonDisabled(context, btnSave);
    }
}
