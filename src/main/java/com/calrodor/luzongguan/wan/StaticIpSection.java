/*
 * Holds the static-IP form of WanSettingActivity: five address inputs plus the MAC-clone switch,
 * label, advanced layout and input. The constructor only looks up views. fillStaticFields writes
 * each non-empty router value into its input, sets the MAC-clone status from the router's MAC, and
 * then enables the save button. The getters expose the inputs through StaticIpSectionView. This
 * class registers no listener on advanceSwitch.
 */
package com.calrodor.luzongguan.wan;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallarel.lib.widget.CustomIpAddress;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.WanSettingActivity;
import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.view.wan.StaticIpSectionView;
import com.calrodor.luzongguan.widget.SwitchView;

public class StaticIpSection implements StaticIpSectionView {
    /**
     * Must be a WanSettingActivity, for the casts to Activity and WanSettingActivity below.
     */
    private Context context;
    private RelativeLayout advanceCell;
    private CustomIpAddress ipInput;
    private CustomIpAddress netmaskInput;
    private CustomIpAddress gatewayInput;
    private CustomIpAddress dnsInput;
    private CustomIpAddress dns2Input;

    private SwitchView advanceSwitch;
    private LinearLayout advanceLayout;
    private EditText macCloneInput;
    private TextView statusLabel;

    public StaticIpSection(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * No views are bound here. The save button is simply enabled each time fillStaticFields runs,
     * whatever the fields contain.
     */
    private void bindSaveButton() {
        AppUtil.setButtonEnabled(context, ((WanSettingActivity) context).getBtnSave());
    }

    private void initViews(){
        advanceCell = (RelativeLayout) ((Activity) context).findViewById(R.id.cell_advance);
        advanceSwitch = (SwitchView) ((Activity) context).findViewById(R.id.cell_advance_switch);
        // static_advance_layout belongs to this section; the cell, switch and status-label ids are
        // shared with the DHCP and PPPoE sections.
        advanceLayout = (LinearLayout) ((Activity) context).findViewById(R.id.static_advance_layout);
        statusLabel = (TextView) ((Activity) context).findViewById(R.id.status_label);
        ipInput = (CustomIpAddress) ((Activity) context).findViewById(R.id.et_ip_address);
        netmaskInput = (CustomIpAddress) ((Activity) context).findViewById(R.id.et_netmask);
        gatewayInput = (CustomIpAddress) ((Activity) context).findViewById(R.id.et_gateway);
        dnsInput = (CustomIpAddress) ((Activity) context).findViewById(R.id.et_dns);
        dns2Input = (CustomIpAddress) ((Activity) context).findViewById(R.id.et_dns_2);

        // Only dns2Input gets setIsEmpty(true). The second DNS is also the only address that
        // validateStaticForm in WanSettingPage accepts when blank.
        dns2Input.setIsEmpty(true);
        macCloneInput = (EditText) ((Activity) context).findViewById(R.id.et_mac_clone);
    }

    /**
     * A null or empty newMac gives the none-set label in color_font_2, an unchecked switch and a
     * GONE layout; any other value gives the already-set label in color_font_1 and a visible
     * layout.
     */
    private void updateMacCloneStatus(String newMac) {
        if (!TextUtils.isEmpty(newMac)) {
            statusLabel.setText(AppUtil.getStringRes(context,R.string.status_mac_clone_already_set));
        } else {
            statusLabel.setText(AppUtil.getStringRes(context,R.string.status_mac_clone_none_set));
        }
        advanceSwitch.setChecked(!TextUtils.isEmpty(newMac));
        // The layout follows the switch state that was just set.
        advanceLayout.setVisibility(advanceSwitch.isChecked() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(newMac)) {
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

    @Override
    public CustomIpAddress getIpInput() {
        return ipInput;
    }

    @Override
    public CustomIpAddress getNetmaskInput() {
        return netmaskInput;
    }

    @Override
    public CustomIpAddress getGatewayInput() {
        return gatewayInput;
    }

    @Override
    public CustomIpAddress getDnsInput() {
        return dnsInput;
    }

    @Override
    public CustomIpAddress getDns2Input() {
        return dns2Input;
    }

    @Override
    public EditText getMacCloneInput() {
        return macCloneInput;
    }

    @Override
    public void fillStaticFields(WanInfo wanInfo) {
        // Only non-empty values are written, so a blank address from the router leaves its input
        // as it was; for example, a dns2 of "" keeps dns2Input unchanged.
        if (!TextUtils.isEmpty(wanInfo.getIp())) {
            ipInput.setIp(wanInfo.getIp());
        }
        if (!TextUtils.isEmpty(wanInfo.getMask())) {
            netmaskInput.setIp(wanInfo.getMask());
        }
        if (!TextUtils.isEmpty(wanInfo.getGateway())) {
            gatewayInput.setIp(wanInfo.getGateway());
        }
        if (!TextUtils.isEmpty(wanInfo.getDns1())) {
            dnsInput.setIp(wanInfo.getDns1());
        }
        if (!TextUtils.isEmpty(wanInfo.getDns2())) {
            dns2Input.setIp(wanInfo.getDns2());
        }
        if (!TextUtils.isEmpty(wanInfo.getMacCloneMac())) {
            macCloneInput.setText(wanInfo.getMacCloneMac());
        }
        // Uses the router's MAC rather than the input, so an empty router MAC turns the switch off
        // even when the input already holds text.
        updateMacCloneStatus(wanInfo.getMacCloneMac());
        bindSaveButton();
    }
}
