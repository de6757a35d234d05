/*
 * Runs the WAN settings screen: a toolbar, a three-way mode indicator, a save button, and one
 * fragment each for PPPoE, DHCP and static IP. Each show method marks its mode's indicator line,
 * then swaps in a newly created fragment and keeps a reference to it. The validate methods check
 * that fragment's fields and report the first problem; the fill methods copy the fields into a
 * WanInfo along with the mode's type strings. A mode's show method must therefore run before its
 * validate or fill method, or the fragment field is still null.
 */
package com.calrodor.luzongguan.wan;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.activity.WanSettingActivity;
import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.fragment.WanDhcpSettingFragment;
import com.calrodor.luzongguan.fragment.WanDhcpSettingFragment_;
import com.calrodor.luzongguan.fragment.WanPppoeSettingFragment;
import com.calrodor.luzongguan.fragment.WanPppoeSettingFragment_;
import com.calrodor.luzongguan.fragment.WanStaticSettingFragment;
import com.calrodor.luzongguan.fragment.WanStaticSettingFragment_;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.view.wan.WanSettingPageView;

public class WanSettingPage implements WanSettingPageView{
    /**
     * Must be a WanSettingActivity, which also satisfies the Activity and BaseActivity casts.
     */
    private Context context;
    private Toolbar toolbar;
    private ViewGroup navLayout;
    private TextView titleView;

    /**
     * Holds the three indicator lines. After any show call, exactly one line is VISIBLE and the
     * other two are INVISIBLE.
     */
    private FrameLayout lineLayout;
    private View pppoeLine;
    private View dhcpLine;
    private View staticLine;
    private Button saveButton;
    private ViewGroup tipLayer;

    /**
     * Each field holds the last fragment created for its mode; showing another mode does not reset
     * it to null.
     */
    private WanDhcpSettingFragment dhcpFragment;
    private WanPppoeSettingFragment pppoeFragment;
    private WanStaticSettingFragment staticFragment;

    public WanSettingPage(Context context) {
        this.context = context;
        initViews();
        initToolbar();
    }

    private void initViews() {
        navLayout = (ViewGroup) ((Activity) context).findViewById(R.id.nav);
        toolbar = (Toolbar) ((Activity) context).findViewById(R.id.tool_bar);
        titleView = (TextView) ((Activity) context).findViewById(R.id.title);
        lineLayout = (FrameLayout) ((Activity) context).findViewById(R.id.line_layout);
        pppoeLine = ((Activity) context).findViewById(R.id.pppoe_line);
        dhcpLine = ((Activity) context).findViewById(R.id.dhcp_line);
        staticLine = ((Activity) context).findViewById(R.id.static_line);
        saveButton = (Button) ((Activity) context).findViewById(R.id.btn_save);
        tipLayer = (ViewGroup) ((Activity)context).findViewById(R.id.tip_layer);
    }

    /**
     * Installs the Toolbar as the support action bar with a back arrow, and hides the bar's own
     * title so that titleView carries the page name.
     */
    private void initToolbar() {
        // 设置标题
        ((BaseActivity) context).setSupportActionBar(toolbar);
        ((BaseActivity) context).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        ((BaseActivity) context).getSupportActionBar().setHomeButtonEnabled(true);
        ((BaseActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) context).getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView.setText(AppUtil.getStringRes(context,R.string.title_wan_setting_page));
    }

    /**
     * Sets lineLayout to GONE and every line to INVISIBLE; each show method makes lineLayout and
     * one line visible again right after.
     */
    private void hideAllModes() {
        lineLayout.setVisibility(View.GONE);
        hideLines();
    }

    /**
     * INVISIBLE, unlike GONE, keeps each line's space in the layout.
     */
    private void hideLines() {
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

    private void replaceDhcpFragment() {
        try {
            // The field is assigned before the transaction. If replaceFragment throws, the stack
            // trace is printed, the page carries on, and the field still refers to the new
            // instance.
            dhcpFragment = new WanDhcpSettingFragment_();
            AppUtil.replaceFragment((WanSettingActivity)context,dhcpFragment,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void replacePppoeFragment() {
        try {
            pppoeFragment = new WanPppoeSettingFragment_();
            AppUtil.replaceFragment((WanSettingActivity)context,pppoeFragment,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void replaceStaticFragment() {
        try {
            staticFragment = new WanStaticSettingFragment_();
            AppUtil.replaceFragment((WanSettingActivity)context,staticFragment,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPppoe() {
        // A new fragment instance is created on every call, even when PPPoE is already showing.
        hideAllModes();
        lineLayout.setVisibility(View.VISIBLE);
        pppoeLine.setVisibility(View.VISIBLE);
        replacePppoeFragment();
    }

    @Override
    public void showDhcp() {
        hideAllModes();
        lineLayout.setVisibility(View.VISIBLE);
        dhcpLine.setVisibility(View.VISIBLE);
        replaceDhcpFragment();
    }

    @Override
    public void showStatic() {
        hideAllModes();
        lineLayout.setVisibility(View.VISIBLE);
        staticLine.setVisibility(View.VISIBLE);
        replaceStaticFragment();
    }

    @Override
    public WanInfo fillDhcpInfo(WanInfo wanInfo) {
        // Type and connect_type carry the same mode string. The WanInfo passed in is changed in
        // place and returned.
        wanInfo.setType("DHCP");
        wanInfo.setConnect_type("DHCP");
        // A MAC field hidden by the switch sends "", which turns cloning off.
        wanInfo.setMacCloneMac(dhcpFragment.getInputField().isShown()
                ? dhcpFragment.getInputField().getText().toString() : "");
        return wanInfo;
    }

    @Override
    public boolean validatePppoeForm() {
        // Checks the account first, then the password, and stops at the first empty one.
        // TextUtils.isEmpty tests only length, so an account made only of spaces passes.
        if (TextUtils.isEmpty(pppoeFragment.getUsernameField().getText())) {
            AppUtil.showInputError(pppoeFragment.getUsernameField(),AppUtil.getStringRes(context,R.string.empty_error_pppoe_account));
            return false;
        } else if (TextUtils.isEmpty(pppoeFragment.getPasswordField().getText())) {
            // The error goes on the widget's inner input rather than on the widget.
            AppUtil.showInputError(pppoeFragment.getPasswordField().getPasswordInput(),AppUtil.getStringRes(context,R.string.empty_error_pppoe_password));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public WanInfo fillPppoeInfo(WanInfo wanInfo) {
        wanInfo.setType("PPPOE");
        wanInfo.setConnect_type("PPPOE");
        // Nothing is validated here; validatePppoeForm is the check for an empty account and
        // password.
        wanInfo.setAccount(pppoeFragment.getUsernameField().getText().toString());
        wanInfo.setPassword(pppoeFragment.getPasswordField().getText().toString());
        // Same rule as for DHCP: the secondary field's text is sent only while the field is on
        // screen, and "" otherwise.
        wanInfo.setMacCloneMac(pppoeFragment.getSecondaryField().isShown()
                ? pppoeFragment.getSecondaryField().getText().toString() : "");
        return wanInfo;
    }

    @Override
    public boolean validateStaticForm() {
        // Each required address is checked first for presence and then for format, in the order
        // IP, mask, gateway, primary DNS, and the first failure shows its own dialog and returns
        // false. For example, with a valid IP and mask but a blank gateway, only
        // empty_error_gateway appears and the DNS is never checked.
        if (TextUtils.isEmpty(staticFragment.getIpAddressField().getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.empty_error_ip_address));
            return false;
        } else if (!AppUtil.isValidIpAddress(staticFragment.getIpAddressField().getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.illegal_tip_of_ip_address));
            return false;
        } else if (TextUtils.isEmpty(staticFragment.getSubnetMaskField().getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.empty_error_netmask));
            return false;
        } else if (!AppUtil.isValidIpAddress(staticFragment.getSubnetMaskField().getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.illegal_tip_of_net_mask));
            return false;
        } else if (TextUtils.isEmpty(staticFragment.getGatewayField().getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.empty_error_gateway));
            return false;
        } else if (!AppUtil.isValidIpAddress(staticFragment.getGatewayField().getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.illegal_tip_of_gateway));
            return false;
        } else if (TextUtils.isEmpty(staticFragment.getDnsPrimaryField().getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.empty_error_dns));
            return false;
        } else if (!AppUtil.isValidIpAddress(staticFragment.getDnsPrimaryField().getIp())) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.illegal_tip_of_dns));
            return false;
        } else if (!TextUtils.isEmpty(staticFragment.getDnsSecondaryField().getIp())
                && !AppUtil.isValidIpAddress(staticFragment.getDnsSecondaryField().getIp())) {
            // Reached only for a second DNS that is non-empty and invalid; a blank one falls
            // through to true.
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.illegal_tip_of_dns2));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public WanInfo fillStaticInfo(WanInfo wanInfo) {
        wanInfo.setType("STATIC");
        wanInfo.setConnect_type("STATIC");
        // Nothing is validated here; validateStaticForm covers these four addresses.
        wanInfo.setIp(staticFragment.getIpAddressField().getIp().toString());
        wanInfo.setMask(staticFragment.getSubnetMaskField().getIp().toString());
        wanInfo.setGateway(staticFragment.getGatewayField().getIp().toString());
        wanInfo.setDns1(staticFragment.getDnsPrimaryField().getIp().toString());
        // A blank second DNS is not written, so any dns2 already in the passed WanInfo is kept.
        if (!TextUtils.isEmpty(staticFragment.getDnsSecondaryField().getIp())) {
            wanInfo.setDns2(staticFragment.getDnsSecondaryField().getIp().toString());
        }

        // Unlike the DHCP and PPPoE fills, the MAC here comes from getHostNameField with no
        // isShown test and is written only when non-empty. A blank field therefore leaves
        // wanInfo's existing MAC in place instead of sending "".
        if(!TextUtils.isEmpty(staticFragment.getHostNameField().getText())){
            wanInfo.setMacCloneMac(staticFragment.getHostNameField().getText().toString());
        }
        return wanInfo;
    }

    @Override
    public Button getSaveButton() {
        return saveButton;
    }

    @Override
    public ViewGroup getTipLayer() {
        return tipLayer;
    }

    /**
     * Both save-button toggles pass the styling and the enabled state to AppUtil.
     */
    @Override
    public void disableSaveButton() {
        AppUtil.setButtonDisabled(context,saveButton);
    }

    @Override
    public void enableSaveButton() {
        AppUtil.setButtonEnabled(context,saveButton);
    }
}
