/*
 * Manages the WAN settings page's toolbar, its three connection-type tabs and its save button, and
 * turns the active tab's inputs into a WanInfo. Each tab click hides all underlines, shows the
 * chosen one and swaps in a fresh fragment, which then becomes the source for the matching check
 * and format methods. A tab must have been clicked before its check or format method is called,
 * since pppoeFrg, dhcpFrg and staticFrg stay null until their tab is first shown. The context is
 * cast to Activity, BaseActivity and WanSettingActivity, so it must be usable as all three.
 */
package com.calrodor.luzongguan.view.wansetting;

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

public class WanSettingViewImpl implements IWanSettingView{
    private Context context;
    private Toolbar toolBar;
    private TextView title;
    private ViewGroup nav;
    private FrameLayout lineLayout;
    private View pppoeLine;
    private View dhcpLine;
    private View staticLine;
    private ViewGroup errorLayer;
    private Button btnSave;

    /**
     * Each field holds the fragment created by the latest click on its tab and is null before
     * that.
     */
    private WanPppoeSettingFragment pppoeFrg;
    private WanDhcpSettingFragment dhcpFrg;
    private WanStaticSettingFragment staticFrg;

    public WanSettingViewImpl(Context context) {
        this.context = context;
        initView();
        initToolbar();
    }

    private void initView() {
        Activity act = (Activity)  context;
        nav = (ViewGroup) act.findViewById(R.id.nav);
        toolBar = (Toolbar) act.findViewById(R.id.tool_bar);
        title = (TextView) act.findViewById(R.id.title);
        lineLayout = (FrameLayout) act.findViewById(R.id.line_layout);
        pppoeLine = act.findViewById(R.id.pppoe_line);
        dhcpLine = act.findViewById(R.id.dhcp_line);
        staticLine = act.findViewById(R.id.static_line);
        btnSave = (Button) act.findViewById(R.id.btn_save);
        errorLayer = (ViewGroup) act.findViewById(R.id.tip_layer);
    }

    /**
     * setSupportActionBar must run before getSupportActionBar, which the next lines rely on to
     * configure the back arrow. The toolbar's own title is hidden in favour of the separate title
     * TextView.
     */
    private void initToolbar() {
        BaseActivity act = (BaseActivity) context;
        act.setSupportActionBar(toolBar);
        act.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        act.getSupportActionBar().setHomeButtonEnabled(true);
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act.getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.title_wan_setting_page));
    }

    /**
     * Hides the underline container and blanks every tab underline. The click handlers then
     * re-show the container, so the net effect is a single visible underline.
     */
    private void resetLayout() {
        lineLayout.setVisibility(View.GONE);
        resetTabBottomLine();
    }

    /**
     * Uses INVISIBLE rather than GONE, so each underline keeps its space in the layout; the
     * visibility checks skip redundant calls.
     */
    private void resetTabBottomLine() {
        if (pppoeLine.getVisibility() != View.INVISIBLE) {
            pppoeLine.setVisibility(View.INVISIBLE);
        }
        if (dhcpLine.getVisibility() != View.INVISIBLE) {
            dhcpLine.setVisibility(View.INVISIBLE);
        }
        if (staticLine.getVisibility() !=View.INVISIBLE) {
            staticLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A new fragment instance is created on every call and assigned before the replacement, so the
     * field points at it even if replaceFragment throws. Exceptions are printed and not rethrown.
     */
    private void showDhcp() {
        try {
            dhcpFrg = new WanDhcpSettingFragment_();
            AppUtil.replaceFragment((WanSettingActivity)context, dhcpFrg, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPppoe() {
        try {
            pppoeFrg = new WanPppoeSettingFragment_();
            AppUtil.replaceFragment((WanSettingActivity)context, pppoeFrg, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showStatic() {
        try {
            staticFrg = new WanStaticSettingFragment_();
            AppUtil.replaceFragment((WanSettingActivity)context, staticFrg, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resetLayout first clears all underlines, so only the PPPoE one is visible afterwards;
     * dhcpClick and staticClick follow the same sequence.
     */
    @Override
    public void pppoeClick() {
        resetLayout();
        lineLayout.setVisibility(View.VISIBLE);
        pppoeLine.setVisibility(View.VISIBLE);
        showPppoe();
    }

    @Override
    public void dhcpClick() {
        resetLayout();
        lineLayout.setVisibility(View.VISIBLE);
        dhcpLine.setVisibility(View.VISIBLE);
        showDhcp();
    }

    @Override
    public void staticClick() {
        resetLayout();
        lineLayout.setVisibility(View.VISIBLE);
        staticLine.setVisibility(View.VISIBLE);
        showStatic();
    }

    /**
     * isShown is false if the MAC field or any ancestor is not visible, so a hidden field
     * contributes an empty string instead of its text.
     */
    @Override
    public WanInfo formatDhcpData(WanInfo wanInfo) {
        wanInfo.setType("DHCP");
        wanInfo.setConnect_type("DHCP");
        wanInfo.setMacCloneMac(dhcpFrg.getTvMacClone().isShown()
                ? dhcpFrg.getTvMacClone().getText().toString() : "");
        return wanInfo;
    }

    /**
     * Fields are checked in order, and only the first empty one raises a dialog. An empty account
     * shows the account error even if the password is also empty; when both are filled, the method
     * returns true.
     */
    @Override
    public boolean pppoeSaveDataCheck() {
        boolean result = false;
        if (TextUtils.isEmpty(pppoeFrg.getEtPppoeAccount().getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string
                    .empty_error_pppoe_account));
        } else if (TextUtils.isEmpty(pppoeFrg.getEtPppoePassword().getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string
                    .empty_error_pppoe_password));
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public WanInfo formatPppoeData(WanInfo wanInfo) {
        wanInfo.setType("PPPOE");
        wanInfo.setConnect_type("PPPOE");
        // Values are copied as typed, with no trimming or format check here.
        wanInfo.setAccount(pppoeFrg.getEtPppoeAccount().getText().toString());
        wanInfo.setPassword(pppoeFrg.getEtPppoePassword().getText().toString());
        wanInfo.setMacCloneMac(pppoeFrg.getEtMacClone().isShown()
                ? pppoeFrg.getEtMacClone().getText().toString() : "");
        return wanInfo;
    }

    /**
     * Requires the IP, netmask, gateway and primary DNS, in that order, and shows one dialog for
     * the first empty field. The secondary DNS and the MAC clone may be empty.
     */
    @Override
    public boolean staticSaveDataCheck() {
        boolean result = false;
        if (TextUtils.isEmpty(staticFrg.getEtIpAddress().getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string
                    .empty_error_ip_address));
        } else if (TextUtils.isEmpty(staticFrg.getEtNetmask().getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string
                    .empty_error_netmask));
        } else if (TextUtils.isEmpty(staticFrg.getEtGateway().getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string
                    .empty_error_gateway));
        } else if (TextUtils.isEmpty(staticFrg.getEtDns().getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string
                    .empty_error_dns));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * tmp is the same object as wanInfo, so the argument itself is modified and returned. Unlike
     * the other formatters, this one takes the MAC text whether or not the field is shown.
     */
    @Override
    public WanInfo formatStaticData(WanInfo wanInfo) {
        WanInfo tmp = wanInfo;
        tmp.setType("STATIC");
        tmp.setConnect_type("STATIC");
        tmp.setIp(staticFrg.getEtIpAddress().getText().toString());
        tmp.setMask(staticFrg.getEtNetmask().getText().toString());
        tmp.setGateway(staticFrg.getEtGateway().getText().toString());
        tmp.setDns1(staticFrg.getEtDns().getText().toString());
        tmp.setDns2(staticFrg.getEtDns2().getText().toString());
        tmp.setMacCloneMac(staticFrg.getEtMacClone().getText().toString());
        return tmp;
    }

    @Override
    public Button getBtnSave() {
        return btnSave;
    }

    @Override
    public ViewGroup getErrorLayer() {
        return errorLayer;
    }

    /**
     * Both toggles leave the button's styling and state to AppUtil; the tab views' switch
     * listeners call the same enabling helper directly.
     */
    @Override
    public void enableSaveButton() {
        AppUtil.setButtonEnabled(context, btnSave);
    }

    @Override
    public void disableSaveButton() {
        AppUtil.setButtonDisabled(context, btnSave);
    }


}
