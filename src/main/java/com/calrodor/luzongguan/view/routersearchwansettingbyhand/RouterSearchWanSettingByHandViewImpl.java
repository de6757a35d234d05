/*
 * Drives the manual WAN setup screen, which has three tabs: PPPoE, DHCP and static IP. Each
 * tab-click method first calls resetLayout to hide every underline and form section and to clear
 * any error, and then shows only the pieces for its own tab. The submit checks and the format
 * methods read the same EditText fields, so a caller is expected to run the matching check before
 * building that tab's map. showError swaps the next button for the result panel, and the panel
 * stays until the next tab switch hides it again.
 */
package com.calrodor.luzongguan.view.routersearchwansettingbyhand;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.RouterSearchActivity;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;

import java.util.HashMap;
import java.util.Map;

public class RouterSearchWanSettingByHandViewImpl implements IRouterSearchWanSettingByHandView {

    private Context context;

    /**
     * Underlines under the three tabs. At most one is visible after any tab-click method runs.
     */
    private View pppoeLine;
    private View dhcpLine;
    private View staticLine;

    private Button btnNext;

    private LinearLayout pppoePart;
    private EditText account;
    private CustomPasswordWidget password;

    //静态ip相关
    private LinearLayout staticPart;
    private EditText ip;
    private EditText netmask;
    private EditText gateway;
    private EditText dns;
    private EditText dns2;

    /**
     * Error panel shown by showError. While it is visible, btnNext is hidden, and the reverse.
     */
    private LinearLayout dialResultLayout;
    private TextView msgTip;

    public RouterSearchWanSettingByHandViewImpl(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        Activity act = (Activity) context;
        pppoeLine = act.findViewById(R.id.pppoe_line);
        dhcpLine = act.findViewById(R.id.dhcp_line);
        staticLine = act.findViewById(R.id.static_line);
        dialResultLayout = (LinearLayout) act.findViewById(R.id.dial_result_layout);
        msgTip = (TextView) act.findViewById(R.id.msg_tip);

        btnNext = (Button) act.findViewById(R.id.btn_next);

        //pppoe
        pppoePart = (LinearLayout) act.findViewById(R.id.pppoe_part);
        account = (EditText) act.findViewById(R.id.et_pppoe_account);
        password = (CustomPasswordWidget) act.findViewById(R.id.et_pppoe_password);

        //ip设定
        staticPart = (LinearLayout) act.findViewById(R.id.static_part);
        ip = (EditText) act.findViewById(R.id.et_ip_address);
        netmask = (EditText) act.findViewById(R.id.et_netmask);
        gateway = (EditText) act.findViewById(R.id.et_gateway);
        dns = (EditText) act.findViewById(R.id.et_dns);
        dns2 = (EditText) act.findViewById(R.id.et_dns_2);
    }

    /**
     * Tab switching relies on this running first: without it, the underline and form from the
     * previously chosen tab would stay visible next to the new one.
     */
    private void resetLayout() {
        resetTabBottomLine();
        resetWanPart();
        hideError();
    }

    /**
     * Reverses showError, so choosing a tab also clears a failure message from an earlier submit.
     */
    private void hideError() {
        dialResultLayout.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);
    }

    /**
     * The underlines become INVISIBLE rather than GONE, so they keep their space and the tab row
     * does not shift when a different tab is chosen.
     */
    private void resetTabBottomLine() {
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

    /**
     * Only the PPPoE and static sections exist. DHCP has no form, so hiding these two leaves
     * nothing to fill in on that tab.
     */
    private void resetWanPart() {
        if (pppoePart.getVisibility() != View.GONE) {
            pppoePart.setVisibility(View.GONE);
        }
        if (staticPart.getVisibility() != View.GONE) {
            staticPart.setVisibility(View.GONE);
        }
    }

    public void pppoeClickViewOperation() {
        resetLayout();

        pppoeLine.setVisibility(View.VISIBLE);
        pppoePart.setVisibility(View.VISIBLE);

        // The password hint is set again each time the PPPoE tab is chosen, through the widget's
        // inner input field.
        password.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.hint_router_search_wan_setting_by_hand_pppoe_password));
    }

    public void dhcpClickViewOperation() {
        resetLayout();

        // DHCP only marks its tab. No fields are shown, and there is no submit check for it.
        dhcpLine.setVisibility(View.VISIBLE);
    }

    public void staticClickViewOperation() {
        resetLayout();

        staticLine.setVisibility(View.VISIBLE);
        staticPart.setVisibility(View.VISIBLE);
    }

    /**
     * The account is checked before the password, and only the first empty field gets a dialog.
     * For example, if both are empty, only the account message appears and false is returned.
     */
    @Override
    public boolean pppoeSubmitCheck() {
        boolean submitCheckPass = false;
        if (TextUtils.isEmpty(account.getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.empty_error_pppoe_account));
        } else if (TextUtils.isEmpty(password.getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.empty_error_pppoe_password));
        } else {
            submitCheckPass = true;
        }

        return submitCheckPass;
    }

    /**
     * 拼接PPPOE拨号表单
     */
    public Map<String, Object> formatPppoePostData() {
        Map<String, Object> postData = new HashMap<>();
        // The payload carries fixed "type" and "connect_type" values along with the two field
        // texts. The text is taken as typed, with no trimming.
        postData.put("type", "DHCP");
        postData.put("connect_type", "PPPOE");
        postData.put("account", account.getText().toString());
        postData.put("password", password.getText().toString());
        return postData;
    }

    @Override
    public void jumpToGuideWifiSetting() {
        ((RouterSearchActivity) context).jumpToGuideWifiSetting();
    }

    @Override
    public boolean staticSubmitCheck() {
        boolean submitCheckPass = false;
        if (TextUtils.isEmpty(ip.getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.empty_error_ip_address));
        } else if (TextUtils.isEmpty(netmask.getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.empty_error_netmask));
        } else if (TextUtils.isEmpty(gateway.getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.empty_error_gateway));
        } else if (TextUtils.isEmpty(dns.getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.empty_error_dns));
        } else {
            submitCheckPass = true;
        }

        return submitCheckPass;
    }

    /**
     * 拼接静态IP拨号表单
     */
    public Map<String, Object> formatStaticPostData() {
        Map<String, Object> postData = new HashMap<>();
        postData.put("type", "STATIC");
        postData.put("connect_type", "STATIC");
        // The values are sent exactly as typed, with no format check on the addresses. dns2 can be
        // an empty string when the user leaves it blank.
        postData.put("ip", ip.getText().toString());
        postData.put("mask", netmask.getText().toString());
        postData.put("gateway", gateway.getText().toString());
        postData.put("dns1", dns.getText().toString());
        postData.put("dns2", dns2.getText().toString());
        return postData;
    }

    @Override
    public void showError(String message) {
        dialResultLayout.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);
        msgTip.setText(message);
    }
}
