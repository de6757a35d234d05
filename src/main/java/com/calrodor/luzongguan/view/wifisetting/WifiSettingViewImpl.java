/*
 * Drives the 2.4 GHz Wi-Fi settings screen: it binds the activity's views, sets up the toolbar and
 * password box, and wires the switches that show or hide the basic and advanced sections.
 * showWifiSettingPageData fills the views from a WifiInfo, turning stored codes into display
 * labels through the MatrixCommonConts maps. Each picker method opens a bottom dialog whose choice
 * comes back through onItemExchange. Before saving, wifiSaveDataCheck validates the form and
 * formatPostData maps the labels back to codes inside the given WifiInfo; edits, switch toggles
 * and picker choices all enable the save button.
 */
package com.calrodor.luzongguan.view.wifisetting;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.bean.WifiInfo;
import com.calrodor.luzongguan.bean.WifiInfo2G;
import com.calrodor.luzongguan.util.MatrixCommonConts;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.CommonItemsSelectDialog;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WifiSettingViewImpl implements IWifiSettingView, CommonItemsSelectDialog.OnItemExchangeListener {

    private static final String TAG = "WifiSettingViewImpl";

    /**
     * 上下文引用
     */
    private Context context;

    /**
     * 页面控件
     */
    private ViewGroup nav;
    private Toolbar toolBar;
    private TextView title;
    private ViewGroup errorLayer;

    /**
     * Each view here is looked up once in initView and then shared by the display, validation and
     * formatting methods.
     */
    private ScrollView scrollContainer;

    private SwitchView switch2g;
    private LinearLayout body2g;
    private EditText etSsid2g;
    private TextView tvSecurityType2g;
    private LinearLayout password2gCell;
    private CustomPasswordWidget password2g;
    private SwitchView advanceSetting2g;
    private ViewGroup advanceSetting2gLayout;
    private SwitchView hideSsid2g;
    private ViewGroup wifiMode2g;
    private TextView tvWifiMode2g;
    private ViewGroup wifiChannel2g;
    private TextView tvWifiChannel2g;
    private ViewGroup wifiBandwidth2g;
    private TextView tvWifiBandwidth2g;
    private AppCompatCheckBox associateWithHost;
    private ViewGroup associateWithHostLayout;
    /**
     * Inline error text, shown only when the associate-with-host SSID limit fails and hidden at
     * the start of every validation run.
     */
    private TextView tmpError;

    private Button btnSave;

    /**
     * wifi数据变量定义
     */
    private WifiInfo2G info2G;

    /**
     * 2.4G网络加密类型
     */
    private String[] securityModes;

    private String[] powerTypes;

    /**
     * 构造函数
     *
     * @param context
     */
    public WifiSettingViewImpl(Context context) {
        // The order matters: initView must fill the fields before the toolbar, password and event
        // setup touch them.
        this.context = context;
        initView();
        initToolbar();
        initCustomPasswordWidget();
        initSecurityModes();
        initPowerTypes();
        initEvent();
    }

    // 从xml中获取控件对象引用
    private void initView() {
        // Every lookup goes through the Activity's current layout, so the content view must be set
        // before this object is built.
        Activity act = (Activity) this.context;
        nav = (ViewGroup) act.findViewById(R.id.nav);
        toolBar = (Toolbar) act.findViewById(R.id.tool_bar);
        title = (TextView) act.findViewById(R.id.title);
        errorLayer = (ViewGroup) act.findViewById(R.id.tip_layer);
        scrollContainer = (ScrollView) act.findViewById(R.id.scroll_container);

        switch2g = (SwitchView) act.findViewById(R.id.switch_2g);
        body2g = (LinearLayout) act.findViewById(R.id.body_2g);
        etSsid2g = (EditText) act.findViewById(R.id.et_ssid_2g);
        tvSecurityType2g = (TextView) act.findViewById(R.id.tv_security_type_2g);
        password2gCell = (LinearLayout) act.findViewById(R.id.password_2g_cell);
        password2g = (CustomPasswordWidget) act.findViewById(R.id.et_password_2g);
        advanceSetting2g = (SwitchView) act.findViewById(R.id.advance_setting_2g);
        advanceSetting2gLayout = (ViewGroup) act.findViewById(R.id.layout_advance_setting_2g);
        hideSsid2g = (SwitchView) act.findViewById(R.id.hide_ssid_2g);
        wifiMode2g = (ViewGroup) act.findViewById(R.id.wifi_mode_2g);
        tvWifiMode2g = (TextView) act.findViewById(R.id.tv_wifi_mode_2g);
        wifiChannel2g = (ViewGroup) act.findViewById(R.id.wifi_channel_2g);
        tvWifiChannel2g = (TextView) act.findViewById(R.id.tv_wifi_channel_2g);
        wifiBandwidth2g = (ViewGroup) act.findViewById(R.id.wifi_bandwidth_2g);
        tvWifiBandwidth2g = (TextView) act.findViewById(R.id.tv_wifi_bandwidth_2g);
        associateWithHost = (AppCompatCheckBox) act.findViewById(R.id.association_with_host);
        associateWithHostLayout = (ViewGroup) act.findViewById(R.id.association_with_host_layout);
        tmpError = (TextView) act.findViewById(R.id.tmp_error);

        btnSave = (Button) act.findViewById(R.id.btn_save);
    }

    // 通过setSupportActionBar，使toolbar具备actionbar特征
    public void initToolbar() {
        // The context must be a BaseActivity; once setSupportActionBar has run,
        // getSupportActionBar returns the bar built from toolBar.
        BaseActivity act = (BaseActivity) this.context;
        act.setSupportActionBar(toolBar);
        act.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        act.getSupportActionBar().setHomeButtonEnabled(true);
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The default title is hidden, so the custom title TextView below is the only one shown.
        act.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // 自定义标题
        title.setText(AppUtil.getStringRes(this.context, R.string.title_wifi_setting_page));
    }

    /**
     * 定制2.4G网络密码输入框
     */
    private void initCustomPasswordWidget() {
        // A resource id of 0 removes the inner input's background.
        this.password2g.getPasswordInput().setBackgroundResource(0);
        this.password2g.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.hint_wifi_password_input));
        // The 63-character cap matches the upper bound checked in wifiSaveDataCheck.
        this.password2g.getPasswordInput().setFilters(new InputFilter[]{new InputFilter.LengthFilter(63)});
    }

    /**
     * 初始化2.4G网络加密类型
     */
    private void initSecurityModes() {
        this.securityModes = this.context.getResources().getStringArray(R.array.wifi_security_mode_arr);
    }

    private void initPowerTypes() {
        this.powerTypes = this.context.getResources().getStringArray(R.array.wifi_power_type_arr);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        this.addSwitch2gStateChangeListener();
        this.addSwitch2gAdvanceSettingStateChangeListener();
        this.addAssociateWithHostLayoutClicked();
    }

    // 增加点击监听
    private void addAssociateWithHostLayoutClicked() {
        // Tapping anywhere on the row toggles the checkbox, not only the box itself.
        associateWithHostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                associateWithHost.setChecked(!associateWithHost.isChecked());
            }
        });
    }

    /**
     * 监听2.4G网络开关切换
     */
    private void addSwitch2gStateChangeListener() {
        // A switch toggle enables the save button directly, because the switch has no text to
        // watch.
        switch2g.setStateChangeListener(new SwitchView.StateChangeListener() {
            @Override
            public void onStateChangeListener(boolean isBoolean) {
                // 设置按钮
                AppUtil.setButtonEnabled(context, btnSave);

                wifiBody2gDisplayControl(isBoolean);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    /**
     * 监听2.4G网络高级设置开关切换
     */
    private void addSwitch2gAdvanceSettingStateChangeListener() {
        // Only this switch decides whether the advanced section is visible, and formatPostData
        // writes the advanced fields only while that section shows.
        advanceSetting2g.setStateChangeListener(new SwitchView.StateChangeListener() {
            @Override
            public void onStateChangeListener(boolean isBoolean) {
                // 设置按钮
                AppUtil.setButtonEnabled(context, btnSave);

                wifiAdvanceBody2gDisplayControl(isBoolean);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    /**
     * 控制2.4G网络设置区域的显示
     *
     * @param isBoolean
     */
    private void wifiBody2gDisplayControl(boolean isBoolean) {
        body2g.setVisibility(isBoolean ? View.VISIBLE : View.GONE);
    }

    private void wifiAdvanceBody2gDisplayControl(boolean isBoolean) {
        advanceSetting2gLayout.setVisibility(isBoolean ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示可选项
     *
     * @param items
     * @param itemsMap
     * @param current
     * @param optionedView
     */
    private void showItemSelect(String[] items, Map<Object, Object> itemsMap, String current, View optionedView) {
        // The dialog reports its choice to onItemExchange on this object, together with
        // optionedView, so that callback knows which label to update.
        CommonItemsSelectDialog dialog = new CommonItemsSelectDialog(context, R.style.BottomActionPopDialog);
        dialog.setOnItemExchangeListener(this);
        dialog.setItems(items);
        dialog.setOptionedView(optionedView);
        dialog.setItemMap(itemsMap);
        dialog.setCurrent(current);
        dialog.show();
        // getWindow is used after show here, and the bottom slide animation and full-width layout
        // are applied to that window.
        dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context, dialog);
    }

    /**
     * 设置2.4G网络界面数据回显
     *
     * @param info2G
     */
    private void setWifi2gData(WifiInfo2G info2G) {
        // 基本设置
        switch2g.setChecked(info2G.getEnabled());
        // Body visibility follows the switch as just set, so a disabled network hides all of its
        // fields.
        wifiBody2gDisplayControl(switch2g.isChecked());

        if (!TextUtils.isEmpty(info2G.getSsid())) {
            etSsid2g.setText(info2G.getSsid());
            // Moves the cursor to the end of the filled SSID.
            etSsid2g.setSelection(etSsid2g.getText().length());
        }

        if (!TextUtils.isEmpty(info2G.getSecurity_mode())) {
            // The stored mode code is shown as its label. The code must be a key of
            // SECURITY_TYPE_MAP, since the lookup result is dereferenced.
            tvSecurityType2g.setText(MatrixCommonConts.SECURITY_TYPE_MAP.get(info2G.getSecurity_mode()).toString());
        }

        // 加载指定加密算法下的密码输入框
        password2gCell.setVisibility("Disable".equals(info2G.getSecurity_mode()) ? View.GONE : View.VISIBLE);

        // An empty stored password leaves the box as it was.
        if (!TextUtils.isEmpty(info2G.getPassword())) {
            password2g.setText(info2G.getPassword());
            password2g.getPasswordInput().setSelection(password2g.getText().length());
        }

        // 高级设置
        if (info2G.getBroadcastssid() != null)
            hideSsid2g.setChecked(!info2G.getBroadcastssid());

        // Each numeric code is turned into its label. A null code skips the line, but a non-null
        // code must be a key of its map, because the result is dereferenced.
        if (info2G.getNet_type() != null)
            tvWifiMode2g.setText(MatrixCommonConts.NETWORK_METHOD.get(info2G.getNet_type()).toString());

        if (info2G.getChannel() != null)
            tvWifiChannel2g.setText(MatrixCommonConts.NETWORK_CHANNEL.get(info2G.getChannel()).toString());

        if (info2G.getBand_width_mode() != null)
            tvWifiBandwidth2g.setText(MatrixCommonConts.CHANNEL_BANDWIDTH.get(info2G.getBand_width_mode()).toString());

        // The checkbox is set without a null check, unlike the boxed advanced fields above.
        associateWithHost.setChecked(info2G.isAssociation_enabled());

        // 监听控件进行按钮控制
        this.listenEditableViews();
    }

    // 监听控件，控制按钮状态
    private void listenEditableViews() {
        // 添加需要监听的控件
        List<View> editableViews = new ArrayList<>();
        // Only these four views are bound here; the switches and pickers enable the save button
        // through their own listeners.
        editableViews.add(etSsid2g);
        editableViews.add(password2g);
        editableViews.add(hideSsid2g);
        editableViews.add(associateWithHost);
        AppUtil.bindButtonEnableState(context, btnSave, editableViews);
    }

    /**
     * 将页面数据格式转换为接口格式
     *
     * @param wifiInfo
     */
    @Override
    public WifiInfo formatPostData(WifiInfo wifiInfo) {
        // tmp is the same object as wifiInfo, so the caller's WifiInfo and its 2.4 GHz block are
        // changed in place and returned.
        WifiInfo tmp = wifiInfo;

        WifiInfo2G info2G = tmp.getInfo2G();
        // When the network is off, only enabled and association are written, and the other 2.4 GHz
        // fields keep their earlier values.
        info2G.setEnabled(switch2g.isChecked());
        if (switch2g.isChecked()) {
            info2G.setSsid(etSsid2g.getText().toString());
            // The no-security label maps to mode "Disable", encryption "NONE" and a null password.
            // Any other label is looked up in the reverse map and sent with "AES" and the typed
            // password.
            if (AppUtil.getStringRes(context, R.string.label_security_type_none).equals(tvSecurityType2g.getText().toString())) {
                info2G.setSecurity_mode("Disable");
                info2G.setEncrypt("NONE");
                info2G.setPassword(null);
            } else {
                info2G.setSecurity_mode(MatrixCommonConts.SECURITY_TYPE_MAP_REVERSE.get(tvSecurityType2g.getText().toString()).toString());
                info2G.setEncrypt("AES");
                info2G.setPassword(password2g.getText().toString());
            }

            // If the advanced section is hidden, the broadcast, mode, channel and bandwidth values
            // already in info2G are sent unchanged.
            if (advanceSetting2gLayout.getVisibility() == View.VISIBLE) {
                info2G.setBroadcastssid(!hideSsid2g.isChecked());
                // Each label is mapped back to its code string, and Integer.valueOf parses it, so
                // a label missing from its map or a code that is not numeric fails here.
                info2G.setNet_type(Integer.valueOf(MatrixCommonConts.NETWORK_METHOD_RESVERSE.get(tvWifiMode2g.getText().toString()).toString()));
                info2G.setChannel(Integer.valueOf(MatrixCommonConts.NETWORK_CHANNEL_RESVERSE.get(tvWifiChannel2g.getText().toString()).toString()));
                info2G.setBand_width_mode(Integer.valueOf(MatrixCommonConts.CHANNEL_BANDWIDTH_RESVERSE.get(tvWifiBandwidth2g.getText().toString()).toString()));
            }
        }

        info2G.setAssociation_enabled(associateWithHost.isChecked());
        tmp.setInfo2G(info2G);
        return tmp;
    }

    /**
     * 执行保存前数据验证
     */
    @Override
    public boolean wifiSaveDataCheck() {
        // Clears any inline error from an earlier run. The checks below stop at the first failure,
        // show a dialog and return false.
        tmpError.setVisibility(View.GONE);

        // With the 2.4 GHz network off, nothing is checked and the result is true.
        if (switch2g.isChecked()) {
            // 如果开启了2.4G网络
            // 1.ssid不能为空
            if (TextUtils.isEmpty(etSsid2g.getText())) {
                AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.empty_alert_wifi_ssid_input));
                return false;
            }
            // The raw-empty check above misses whitespace-only input, so an SSID of three spaces
            // is rejected here.
            if (TextUtils.isEmpty(etSsid2g.getText().toString().trim())) {
                AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.empty_alert_wifi_ssid_input));
                return false;
            }

            // 2.ssid不能超过32个字符
            if (AppUtil.getUtf8ByteLength(etSsid2g.getText().toString()) > 32) {
                AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_host_wifi_ssid_too_long));
                return false;
            }

            // 2.1 如果勾选了关联主机，则ssid不能超过18个字符
            if (associateWithHost.isChecked() && AppUtil.getUtf8ByteLength(etSsid2g.getText().toString()) > 18) {
                AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_host_wifi_ssid_too_long));
                tmpError.setVisibility(View.VISIBLE);
                return false;
            }

            // 3.如果选择了加密，则密码不能为空
            if (!AppUtil.getStringRes(context, R.string.label_security_type_none).equals(tvSecurityType2g.getText().toString())) {
                if (TextUtils.isEmpty(password2g.getText())) {
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.empty_alert_wifi_password_input));
                    return false;
                }

                // 4.密码长度8-63
                if (password2g.getText().length() < 8 || password2g.getText().length() > 63) {
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.length_error_wifi_password_input));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 选择2.4G网络加密算法
     */
    @Override
    public void securityType2gSelect() {
        // This picker takes its items from the resource array, while the other pickers use the key
        // sets of their reverse maps.
        showItemSelect(securityModes, MatrixCommonConts.SECURITY_TYPE_MAP_REVERSE, tvSecurityType2g.getText().toString(), tvSecurityType2g);
    }

    /**
     * 选择2.4G网络接入方式
     */
    @Override
    public void wifiMode2gSelect() {
        // Items come in whatever order the map's key set yields, and the current label marks the
        // selected entry.
        String[] arr = AppUtil.toStringArray(MatrixCommonConts.NETWORK_METHOD_RESVERSE.keySet().toArray());
        showItemSelect(arr, MatrixCommonConts.NETWORK_METHOD_RESVERSE, tvWifiMode2g.getText().toString(), tvWifiMode2g);
    }

    /**
     * 选择2.4G频段
     */
    @Override
    public void wifiChannel2gSelect() {
        String[] arr = AppUtil.toStringArray(MatrixCommonConts.NETWORK_CHANNEL_RESVERSE.keySet().toArray());
        showItemSelect(arr, MatrixCommonConts.NETWORK_CHANNEL_RESVERSE, tvWifiChannel2g.getText().toString(), tvWifiChannel2g);
    }

    /**
     * 选择2.4G宽带
     */
    @Override
    public void wifiBandwidth2gSelect() {
        String[] arr = AppUtil.toStringArray(MatrixCommonConts.CHANNEL_BANDWIDTH_RESVERSE.keySet().toArray());
        showItemSelect(arr, MatrixCommonConts.CHANNEL_BANDWIDTH_RESVERSE, tvWifiBandwidth2g.getText().toString(), tvWifiBandwidth2g);
    }

    /**
     * 增加数据改变监听器
     */
    @Override
    public void addDataChangeListener() {
        // 给输入框增加文本改变监听器
        // 1.2.4G ssid
        AppUtil.bindTextWatcher(context, etSsid2g, btnSave);

        // 2.2.4G密码验证密码
        AppUtil.bindTextWatcher(context, password2g.getPasswordInput(), btnSave);
    }

    /**
     * 显示数据到页面
     *
     * @param wifiInfo
     */
    @Override
    public void showWifiSettingPageData(WifiInfo wifiInfo) {
        // The block is kept in a field and then drawn; setWifi2gData binds the save-button
        // watchers at its end.
        this.info2G = wifiInfo.getInfo2G();

        // 基本设置
        setWifi2gData(info2G);
    }


    @Override
    public ViewGroup getErrorLayer() {
        return errorLayer;
    }

    /**
     * 禁用提交按钮
     */
    @Override
    public void disableSaveButton() {
        AppUtil.setButtonDisabled(context, btnSave);
    }


    /**
     * 启用提交按钮
     */
    @Override
    public void enableSaveButton() {
        AppUtil.setButtonEnabled(context, btnSave);
    }

    /**
     * 获取条目选择回调
     *
     * @param view
     * @param item
     */
    @Override
    public void onItemExchange(View view, Object item) {
        // 启用按钮
        AppUtil.setButtonEnabled(context, btnSave);

        ((TextView) view).setText(item.toString());

        // Only the security picker has a side effect: choosing the none label hides the password
        // row and any other type shows it. The other pickers just update their labels.
        switch (view.getId()) {
            case R.id.tv_security_type_2g:
                // 2g安全设置
                this.password2gCell.setVisibility(AppUtil.getStringRes(context, R.string.label_security_type_none).equals(item.toString()) ? View.GONE : View.VISIBLE);
                break;
        }
    }

}
