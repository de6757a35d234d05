/*
 * Runs the manual WAN settings screen, where the user picks PPPoE, DHCP or static IP. Each
 * show*Form call first resets every mode's indicator line, every form container and the error
 * panel, then reveals only the chosen mode's parts; DHCP has an indicator line but no input
 * container. For the PPPoE and static modes the host should call the matching validate method
 * before collecting params, because validation reports problems in a dialog while collection reads
 * the fields unchecked. showError switches the screen from the next button to the error panel.
 */
package com.calrodor.luzongguan.view.wansettings;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarel.lib.widget.CustomIpAddress;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.RouterSearchActivity;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;

import java.util.HashMap;
import java.util.Map;

public class WanSettingsViewImpl implements WanSettingsView {
    private Context context;

    /**
     * Indicator lines under the three mode choices; exactly one is visible after any show*Form
     * call.
     */
    private View pppoeLine;
    private View dhcpLine;
    private View staticLine;

    private LinearLayout resultLayout;
    private TextView tipText;
    private Button nextButton;

    private LinearLayout pppoeContainer;
    private EditText pppoeAccount;
    private CustomPasswordWidget pppoePassword;

    private LinearLayout staticContainer;
    /**
     * Static-mode address fields; only dns2 is treated as optional by validateStatic and
     * collectStaticParams.
     */
    private CustomIpAddress ipAddress;
    private CustomIpAddress netmask;
    private CustomIpAddress gateway;
    private CustomIpAddress dns;
    private CustomIpAddress dns2;

    public WanSettingsViewImpl(Context context) {
        this.context = context;
        bindViews();
    }
    private void bindViews() {
        Activity activity = (Activity) context;

        pppoeLine = activity.findViewById(R.id.pppoe_line);
        dhcpLine = activity.findViewById(R.id.dhcp_line);
        staticLine = activity.findViewById(R.id.static_line);

        resultLayout = (LinearLayout) activity.findViewById(R.id.dial_result_layout);
        tipText = (TextView) activity.findViewById(R.id.msg_tip);
        nextButton = (Button) activity.findViewById(R.id.btn_next);

        pppoeContainer = (LinearLayout) activity.findViewById(R.id.pppoe_part);
        pppoeAccount = (EditText) activity.findViewById(R.id.et_pppoe_account);
        pppoePassword = (CustomPasswordWidget) activity.findViewById(R.id.et_pppoe_password);

        staticContainer = (LinearLayout) activity.findViewById(R.id.static_part);
        ipAddress = (CustomIpAddress) activity.findViewById(R.id.et_ip_address);
        netmask = (CustomIpAddress) activity.findViewById(R.id.et_netmask);
        gateway = (CustomIpAddress) activity.findViewById(R.id.et_gateway);
        dns = (CustomIpAddress) activity.findViewById(R.id.et_dns);
        dns2 = (CustomIpAddress) activity.findViewById(R.id.et_dns_2);
    }
    /**
     * Shared reset for the three show*Form methods. It also hides any earlier error panel, so
     * switching mode clears a shown error.
     */
    private void hideAllForms() {
        hideLines();
        hideContainers();
        showNextButton();
    }
    private void showNextButton() {
        resultLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
    }
    private void hideLines() {
        // Lines go INVISIBLE, which keeps their space in the layout, while the containers below go
        // GONE and collapse; each setter runs only when the state differs.
        if (pppoeLine.getVisibility() != View.INVISIBLE) {
            pppoeLine.setVisibility(View.INVISIBLE);
        }
        if (dhcpLine.getVisibility() != View.INVISIBLE) {
            dhcpLine.setVisibility(View.INVISIBLE);
        }
        if (staticLine.getVisibility() != View.INVISIBLE) {
            staticLine.setVisibility(View.INVISIBLE);
        }
    }

    private void hideContainers() {
        if (pppoeContainer.getVisibility() != View.GONE) {
            pppoeContainer.setVisibility(View.GONE);
        }
        if (staticContainer.getVisibility() != View.GONE) {
            staticContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPppoeForm() {
        hideAllForms();
        pppoeLine.setVisibility(View.VISIBLE);
        pppoeContainer.setVisibility(View.VISIBLE);
        // The password hint is reapplied each time the PPPoE form is shown, using the wording for
        // manual WAN setup.
        pppoePassword.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.hint_router_search_wan_setting_by_hand_pppoe_password));
    }

    @Override
    public void showDhcpForm() {
        hideAllForms();
        dhcpLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStaticForm() {
        hideAllForms();
        staticLine.setVisibility(View.VISIBLE);
        staticContainer.setVisibility(View.VISIBLE);
    }
    @Override
    public boolean validatePppoe() {
        boolean validate = false;
        // Unlike the PPPoE form view, failures here pop a dialog rather than marking the field.
        // The account is checked before the password, and only the first failure is reported.
        if (TextUtils.isEmpty(pppoeAccount.getText())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.empty_error_pppoe_account));
        } else if (TextUtils.isEmpty(pppoePassword.getText())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.empty_error_pppoe_password));
        } else {
            validate = true;
        }
        return validate;
    }
    @Override
    public Map<String, Object> collectPppoeParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        // 获取账号密码
        params.put("type", "DHCP");
        params.put("connect_type", "PPPOE");
        params.put("account", pppoeAccount.getText().toString());
        params.put("password", pppoePassword.getText().toString());
        return params;
    }

    @Override
    public void goToWifiSetting() {
        // 跳转到向导的WiFi设置
        (RouterSearchActivity.class.cast(context)).jumpToGuideWifiSetting();
    }
    @Override
    public boolean validateStatic() {
        boolean validate = false;
        // Each field is checked first for emptiness and then for format, in the order ip, netmask,
        // gateway, dns, dns2, stopping at the first failure. For example, a valid ip with an empty
        // netmask shows the empty-netmask dialog and returns false without looking at gateway or
        // dns.
        if (TextUtils.isEmpty(ipAddress.getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.empty_error_ip_address));
        } else if (!AppUtil.isValidIpAddress(ipAddress.getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.illegal_tip_of_ip_address));
        } else if (TextUtils.isEmpty(netmask.getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.empty_error_netmask));
        } else if (!AppUtil.isValidIpAddress(netmask.getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.illegal_tip_of_net_mask));
        } else if (TextUtils.isEmpty(gateway.getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.empty_error_gateway));
        } else if (!AppUtil.isValidIpAddress(gateway.getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.illegal_tip_of_gateway));
        } else if (TextUtils.isEmpty(dns.getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.empty_error_dns));
        } else if (!AppUtil.isValidIpAddress(dns.getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.illegal_tip_of_dns));
        } else if (!TextUtils.isEmpty(dns2.getIp()) && !AppUtil.isValidIpAddress(dns2.getIp())) {// 非必须，可以为空
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.illegal_tip_of_dns2));
        } else {
            validate = true;
        }
        return validate;
    }
    @Override
    public Map<String, Object> collectStaticParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        // getIp results are used unchecked, so call validateStatic first.
        String ip = ipAddress.getIp().toString();
        String mask = netmask.getIp().toString();
        String gate = gateway.getIp().toString();
        String dns1 = dns.getIp().toString();

        params.put("type", "STATIC");
        params.put("connect_type", "STATIC");
        params.put("ip", ip);
        params.put("mask", mask);
        params.put("gateway", gate);
        params.put("dns1", dns1);
        // 非必须项，可以为空，这里判断一下再设置
        if (!TextUtils.isEmpty(dns2.getIp())) {
            params.put("dns2", dns2.getIp().toString());
        }
        return params;
    }
    @Override
    public void showError(String message) {
        // Shows the message exactly as given, with no suffix or default, unlike
        // ErrorTipViewImpl.showError. The next button stays hidden until a show*Form call restores
        // it.
        resultLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        tipText.setText(message);
    }

}
