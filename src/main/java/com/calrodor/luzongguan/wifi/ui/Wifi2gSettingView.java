/*
 * Drives the 2G Wi-Fi section of a settings screen that lives in the hosting activity's layout.
 * The constructor looks up every view, sets up the toolbar and password field, loads the picker
 * labels and attaches the switch and text listeners. loadInfo turns the stored WifiInfo2G values
 * into display labels through the WifiOptions name maps. The pickers open an ItemsSelectDialog
 * that calls back onItemExchange, which writes the chosen label into the tapped view.
 * validateInput should pass before collectInfo, which maps those labels back to stored values
 * through the WifiOptions value maps.
 */
package com.calrodor.luzongguan.wifi.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.WifiOptions;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.ItemsSelectDialog;
import com.calrodor.luzongguan.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Wifi2gSettingView implements WifiSettingView, ItemsSelectDialog.ItemExchangeListener {

    /**
     * Must be an Activity for the view lookups and a BaseActivity for the toolbar setup, because
     * both casts are made on it.
     */
    private Context context;
    private WifiInfo2G info2G;
    private ViewGroup tipLayer;
    private ViewGroup navContainer;
    private Toolbar toolbar;
    private TextView titleView;
    private ScrollView scrollContainer;
    private SwitchView switch2g;
    private LinearLayout body2g;
    private EditText ssidInput;
    private TextView securityTypeView;
    private LinearLayout password2gCell;
    private CustomPasswordWidget passwordWidget;
    private SwitchView advanceSwitch;
    private ViewGroup advanceLayout;
    private SwitchView hideSsidSwitch;
    private ViewGroup wifiModeLayout;
    private TextView wifiModeView;
    private ViewGroup channelLayout;
    private TextView channelView;
    private ViewGroup bandwidthLayout;
    private TextView bandwidthView;
    private SwitchView associationSwitch;
    private TextView errorTipView;
    private Button saveButton;

    /**
     * Labels shown by the security picker; the selected label is turned back into a mode value
     * through WifiOptions.securityModeValues.
     */
    private String[] securityModes;
    private String[] powerTypes;

    /**
     * initViews has to run first, since every later step reads the fields it fills.
     */
    public Wifi2gSettingView(Context context) {
        this.context = context;

        initViews();
        initToolbar();
        initPasswordField();
        loadSecurityModes();
        loadPowerTypes();
        initListeners();
    }

    private void initViews() {
        navContainer = (ViewGroup) ((Activity) context).findViewById(R.id.nav);
        toolbar = (Toolbar) ((Activity) context).findViewById(R.id.tool_bar);
        titleView = (TextView) ((Activity) context).findViewById(R.id.title);
        tipLayer = (ViewGroup) ((Activity) context).findViewById(R.id.tip_layer);
        scrollContainer = (ScrollView) ((Activity) context).findViewById(R.id.scroll_container);
        switch2g = (SwitchView) ((Activity) context).findViewById(R.id.switch_2g);
        body2g = (LinearLayout) ((Activity) context).findViewById(R.id.body_2g);
        ssidInput = (EditText) ((Activity) context).findViewById(R.id.et_ssid_2g);
        securityTypeView = (TextView) ((Activity) context).findViewById(R.id.tv_security_type_2g);
        password2gCell = (LinearLayout) ((Activity) context).findViewById(R.id.password_2g_cell);
        passwordWidget = (CustomPasswordWidget) ((Activity) context).findViewById(R.id.et_password_2g);
        advanceSwitch = (SwitchView) ((Activity) context).findViewById(R.id.advance_setting_2g);
        advanceLayout = (ViewGroup) ((Activity) context).findViewById(R.id.layout_advance_setting_2g);
        hideSsidSwitch = (SwitchView) ((Activity) context).findViewById(R.id.hide_ssid_2g);
        wifiModeLayout = (ViewGroup) ((Activity) context).findViewById(R.id.wifi_mode_2g);
        wifiModeView = (TextView) ((Activity) context).findViewById(R.id.tv_wifi_mode_2g);
        channelLayout = (ViewGroup) ((Activity) context).findViewById(R.id.wifi_channel_2g);
        channelView = (TextView) ((Activity) context).findViewById(R.id.tv_wifi_channel_2g);
        bandwidthLayout = (ViewGroup) ((Activity) context).findViewById(R.id.wifi_bandwidth_2g);
        bandwidthView = (TextView) ((Activity) context).findViewById(R.id.tv_wifi_bandwidth_2g);
        associationSwitch = (SwitchView) ((Activity) context).findViewById(R.id.association_with_host);
        errorTipView = (TextView) ((Activity) context).findViewById(R.id.tmp_error);
        saveButton = (Button) ((Activity) context).findViewById(R.id.btn_save);
    }


    /**
     * The platform title is hidden, and the page title is shown in the custom titleView instead.
     */
    public void initToolbar() {
        ((BaseActivity) context).setSupportActionBar(toolbar);
        ((BaseActivity) context).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        ((BaseActivity) context).getSupportActionBar().setHomeButtonEnabled(true);
        ((BaseActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) context).getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleView.setText(AppUtil.getStringRes(context, R.string.title_wifi_setting_page));
    }

    private void initPasswordField() {
        // Only the inner EditText of the password widget gets its background, hint and filter
        // changed.
        AppUtil.setViewBackground(context, passwordWidget.getPasswordInput(), 0);
        passwordWidget.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.hint_wifi_password_input));
        // Typing stops at 63 characters, but the watcher and validateInput report anything over
        // 18.
        passwordWidget.getPasswordInput().setFilters(new InputFilter[]{new InputFilter.LengthFilter(63)});
    }

    private void loadSecurityModes() {
        securityModes = context.getResources().getStringArray(R.array.wifi_security_mode_arr);
    }

    private void loadPowerTypes() {
        powerTypes = context.getResources().getStringArray(R.array.wifi_power_type_arr);
    }

    private void initListeners() {
        addSwitch2gListener();
        addAdvanceListener();
        addSsidWatcher();
        addPasswordWatcher();
    }

    private void addSsidWatcher() {
        ssidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The limit is counted in UTF-8 bytes: 32, or 18 when the association switch is
                // on. For example, 11 characters of 3 bytes each make 33 bytes, so the message
                // reports 1 over the 32 limit. Only a message is shown; the text is left
                // unchanged.
                int maxNumber = !associationSwitch.isChecked() ? 32 : 18;
                int numberOfCharacters = AppUtil.getUtf8ByteLength(ssidInput.getText().toString());
                if (numberOfCharacters > maxNumber) {
                    AppUtil.showInputError(ssidInput, String.format(AppUtil.getStringRes(context, R.string.pattern_wifi_ssid_too_long), numberOfCharacters - maxNumber));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void addPasswordWatcher() {
        passwordWidget.getPasswordInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is not flagged while typing; validateInput reports it. With 5
                // characters the message asks for 3 more.
                if (!TextUtils.isEmpty(passwordWidget.getText()) &&  passwordWidget.getText().length() < 8) {
                    AppUtil.showInputError(passwordWidget.getPasswordInput(), String.format(AppUtil.getStringRes(context, R.string.pattern_wifi_password_too_short),
                            8 - passwordWidget.getText().length()));
                }

                // Length here is in characters, not bytes; 20 characters reports 2 over.
                if (passwordWidget.getText().length() > 18) {
                    AppUtil.showInputError(passwordWidget.getPasswordInput(), String.format(AppUtil.getStringRes(context, R.string.pattern_wifi_password_too_long),
                            passwordWidget.getText().length() - 18));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void addSwitch2gListener() {
        switch2g.setStateChangeListener(new SwitchView.StateChangeListener() {
            @Override
            public void onStateChangeListener(boolean state) {
                // Any toggle counts as an edit, so it enables saving before the 2G body is shown
                // or hidden.
                AppUtil.setButtonEnabled(context, saveButton);
                setBodyVisibility(state);
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {

            }
        });
    }

    private void addAdvanceListener() {
        advanceSwitch.setStateChangeListener(new SwitchView.StateChangeListener() {
            @Override
            public void onStateChangeListener(boolean state) {
                // Enables saving, then shows or hides the advanced options to match the switch.
                AppUtil.setButtonEnabled(context, saveButton);
                setAdvanceVisibility(state);
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {

            }
        });
    }

    private void setBodyVisibility(boolean visibility) {
        body2g.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void setAdvanceVisibility(boolean visibility) {
        advanceLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * The dialog reports the chosen item back to onItemExchange together with the anchor view, so
     * view must be the TextView that shows the current label. The animation and full-width layout
     * are applied only after show().
     */
    private void showOptionDialog(String[] items, Map<Object, Object> extras, String selectedValue, View view) {
        ItemsSelectDialog dialog = new ItemsSelectDialog(context, R.style.BottomActionPopDialog);
        dialog.setItemListener(this);
        dialog.setItems(items);
        dialog.setAnchorView(view);
        dialog.setExtras(extras);
        dialog.setSelectedItem(selectedValue);
        dialog.show();

        dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context, dialog);
    }

    /**
     * A stored value that is empty or null leaves the view's current text as it is. A stored
     * non-null value must be a key of its WifiOptions name map, because the looked-up name is
     * converted to text directly.
     */
    private void bindInfo2G(WifiInfo2G info2G) {
        switch2g.setChecked(info2G.getEnabled());
        // Reads the switch back after setting it, so the body's visibility follows the switch's
        // actual state.
        setBodyVisibility(switch2g.isChecked());

        if (!TextUtils.isEmpty(info2G.getSsid())) {
            ssidInput.setText(info2G.getSsid());
            ssidInput.setSelection(ssidInput.getText().length());
        }

        if (!TextUtils.isEmpty(info2G.getSecurity_mode())) {
            securityTypeView.setText(WifiOptions.securityModeNames.get(info2G.getSecurity_mode()).toString());
        }

        // Only the exact raw value "Disable" hides the password cell; a null or empty mode keeps
        // it visible.
        password2gCell.setVisibility("Disable".equals(info2G.getSecurity_mode()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(info2G.getPassword())) {
            passwordWidget.setText(info2G.getPassword());
            passwordWidget.getPasswordInput().setSelection(passwordWidget.getText().length());
        }

        if (info2G.getBroadcastssid() != null) {
            // The stored flag means "broadcast", so it is inverted: broadcast true leaves the hide
            // switch off.
            hideSsidSwitch.setChecked(!info2G.getBroadcastssid());
        }

        if (info2G.getNet_type() != null) {
            wifiModeView.setText(WifiOptions.wirelessMode24Names.get(info2G.getNet_type()).toString());
        }

        if (info2G.getChannel() != null) {
            channelView.setText(WifiOptions.channel24Names.get(info2G.getChannel()).toString());
        }

        if (info2G.getBand_width_mode() != null) {
            bandwidthView.setText(WifiOptions.bandwidth24Names.get(info2G.getBand_width_mode()).toString());
        }

        associationSwitch.setChecked(info2G.isAssociation_enabled());

        // Runs after all views are filled, so the filled-in values are already in place when the
        // inputs are tied to the save button.
        bindButtonEnableState();
    }

    private void bindButtonEnableState() {
        List<View> inputList = new ArrayList<>();
        inputList.add(ssidInput);
        inputList.add(passwordWidget);
        inputList.add(hideSsidSwitch);
        inputList.add(associationSwitch);

        AppUtil.bindButtonEnableState(context, saveButton, inputList);
    }

    @Override
    public WifiInfo collectInfo(WifiInfo info) {
        WifiInfo2G info2G = info.getInfo2G();
        info2G.setEnabled(switch2g.isChecked());

        if (switch2g.isChecked()) {
            info2G.setSsid(ssidInput.getText().toString());

            // The "none" label is matched against the localized string resource, not against a
            // stored value. It maps to mode "Disable" and encrypt "NONE" with no password; every
            // other label uses AES and the typed password.
            if (AppUtil.getStringRes(context, R.string.label_security_type_none).equals(securityTypeView.getText().toString())) {
                info2G.setSecurity_mode("Disable");
                info2G.setEncrypt("NONE");
                info2G.setPassword(null);
            } else {
                info2G.setSecurity_mode(WifiOptions.securityModeValues.get(securityTypeView.getText().toString()).toString());
                info2G.setEncrypt("AES");
                info2G.setPassword(passwordWidget.getText().toString());
            }

            info2G.setBroadcastssid(!hideSsidSwitch.isChecked());
            // Each picker's label must be a key of its value map, whose value is parsed as an
            // Integer. For example, a channel label is looked up in channel24Values and the result
            // is stored as the channel number.
            info2G.setNet_type(Integer.valueOf(WifiOptions.wirelessMode24Values.get(wifiModeView.getText().toString()).toString()));
            info2G.setChannel(Integer.valueOf(WifiOptions.channel24Values.get(channelView.getText().toString()).toString()));
            info2G.setBand_width_mode(Integer.valueOf(WifiOptions.bandwidth24Values.get(bandwidthView.getText().toString()).toString()));
        }

        info2G.setAssociation_enabled(associationSwitch.isChecked());

        info.setInfo2G(info2G);
        return info;
    }

    @Override
    public boolean validateInput() {
        errorTipView.setVisibility(View.GONE);

        if (switch2g.isChecked()) {
            // The first check catches empty text; the second catches text that is only whitespace.
            if (TextUtils.isEmpty(ssidInput.getText())) {
                AppUtil.showInputError(ssidInput, AppUtil.getStringRes(context, R.string.empty_alert_wifi_ssid_input));
                return false;
            }

            if (TextUtils.isEmpty(ssidInput.getText().toString().trim())) {
                AppUtil.showInputError(ssidInput, AppUtil.getStringRes(context, R.string.empty_alert_wifi_ssid_input));
                return false;
            }

            // Same byte limit as the live watcher. Here it also blocks saving, and the extra tip
            // appears only when association caused the lower limit of 18.
            int maxNumber = !associationSwitch.isChecked() ? 32 : 18;
            int numberOfCharacters = AppUtil.getUtf8ByteLength(ssidInput.getText().toString());
            if ((numberOfCharacters) > maxNumber) {
                AppUtil.showInputError(ssidInput, String.format(AppUtil.getStringRes(context, R.string.pattern_wifi_ssid_too_long), numberOfCharacters - maxNumber));
                if (associationSwitch.isChecked()) {
                    errorTipView.setVisibility(View.VISIBLE);
                }
                return false;
            }

            // Password checks are skipped when the security label is "none". Otherwise the
            // password must be 8 to 18 characters long, counted in characters rather than bytes.
            if (!AppUtil.getStringRes(context, R.string.label_security_type_none).equals(securityTypeView.getText().toString())) {
                if (TextUtils.isEmpty(passwordWidget.getText())) {
                    AppUtil.showInputError(passwordWidget.getPasswordInput(), AppUtil.getStringRes(context, R.string.empty_alert_wifi_password_input));
                    return false;
                }
                if (passwordWidget.getText().length() < 8) {
                    AppUtil.showInputError(passwordWidget.getPasswordInput(), String.format(AppUtil.getStringRes(context, R.string.pattern_wifi_password_too_short),
                            8 - passwordWidget.getText().length()));
                    return false;
                }

                if (passwordWidget.getText().length() > 18) {
                    AppUtil.showInputError(passwordWidget.getPasswordInput(), String.format(AppUtil.getStringRes(context, R.string.pattern_wifi_password_too_long),
                            passwordWidget.getText().length() - 18));
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void showSecurityPicker() {
        // Security labels come from the resource array, while the other three pickers list the
        // keys of their WifiOptions value maps, in the order those maps return them.
        showOptionDialog(securityModes, WifiOptions.securityModeValues, securityTypeView.getText().toString(), securityTypeView);
    }

    @Override
    public void showWifiModePicker() {
        showOptionDialog(AppUtil.toStringArray(WifiOptions.wirelessMode24Values.keySet().toArray()), WifiOptions.wirelessMode24Values, wifiModeView.getText().toString(), wifiModeView);
    }

    @Override
    public void showChannelPicker() {
        showOptionDialog(AppUtil.toStringArray(WifiOptions.channel24Values.keySet().toArray()), WifiOptions.channel24Values, channelView.getText().toString(), channelView);
    }

    @Override
    public void showBandwidthPicker() {
        showOptionDialog(AppUtil.toStringArray(WifiOptions.bandwidth24Values.keySet().toArray()), WifiOptions.bandwidth24Values, bandwidthView.getText().toString(), bandwidthView);
    }

    @Override
    public void setupKeyboardBehavior() {
        // Ties both text fields to the save button through AppUtil; this is separate from the
        // error watchers added in the constructor.
        AppUtil.bindTextWatcher(context, ssidInput, saveButton);
        AppUtil.bindTextWatcher(context, passwordWidget.getPasswordInput(), saveButton);
    }

    @Override
    public void loadInfo(WifiInfo info) {
        // Keeps the 2G part of info, then fills the views from it.
        info2G = info.getInfo2G();
        bindInfo2G(info2G);
    }

    @Override
    public ViewGroup getTipLayer() {
        return tipLayer;
    }

    @Override
    public void enableSaveButton() {
        AppUtil.setButtonEnabled(context, saveButton);
    }

    @Override
    public void disableSaveButton() {
        AppUtil.setButtonDisabled(context, saveButton);
    }

    @Override
    public void onItemExchange(View view, Object value) {
        AppUtil.setButtonEnabled(context, saveButton);
        ((TextView) view).setText(value.toString());

        switch (view.getId()) {
            case R.id.tv_security_type_2g:
                password2gCell.setVisibility(AppUtil.getStringRes(context, R.string.label_security_type_none).equals(value.toString()) ? View.GONE : View.VISIBLE);
                break;
        }
    }

}
