package com.calrodor.luzongguan.view.devicedetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.devicedetail2.DeviceDetailContract;
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.activity.DeviceDetailActivity;
import com.calrodor.luzongguan.activity.UpdateDeviceNoteActivity_;
import com.calrodor.luzongguan.bean.ClientRealtimeRateInfo;
import com.calrodor.luzongguan.bean.DeviceInfo;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigItemInfo;
import com.calrodor.luzongguan.util.DeviceIcons;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.widget.SpeedLimitDialog;
import com.calrodor.luzongguan.widget.SwitchView;

/**
 * Binds the device detail screen. The context must be a BaseActivity, and a DeviceDetailActivity
 * for openNoteEditor.
 */
public class DeviceDetailContractImpl implements View.OnClickListener, DeviceDetailContract {

    private Context context;
    private ViewGroup navView;
    private Toolbar toolbar;
    private TextView titleView;
    private ViewGroup tipLayer;
    private ViewGroup overloadFlowLayer;
    private ViewGroup cancelOverloadButton;
    private TextView joinTimeView;
    private ImageView deviceTypeIcon;
    private TextView speedUpView;
    private TextView speedDownView;
    private TextView upLimitView;
    private TextView downLimitView;
    private ViewGroup blackListCell;
    private TextView addToBlackTipView;
    private SwitchView blackSwitch;
    private TextView ipView;
    private TextView macView;

    public DeviceDetailContractImpl(Context context) {
        this.context = context;
        findViews();
        bindClicks();
    }

    private void bindClicks() {
        cancelOverloadButton.setOnClickListener(this);
    }

    private void findViews() {
        navView = (ViewGroup) ((Activity)context).findViewById(R.id.nav);
        toolbar = (Toolbar) ((Activity)context).findViewById(R.id.tool_bar);
        titleView = (TextView) ((Activity)context).findViewById(R.id.title);
        tipLayer = (ViewGroup) ((Activity)context).findViewById(R.id.tip_layer);
        addToBlackTipView = (TextView) ((Activity)context).findViewById(R.id.tips_add_to_black);
        joinTimeView = (TextView) ((Activity)context).findViewById(R.id.join_time);
        deviceTypeIcon = (ImageView) ((Activity)context).findViewById(R.id.device_type);
        speedUpView = (TextView) ((Activity)context).findViewById(R.id.speed_up);
        speedDownView = (TextView) ((Activity)context).findViewById(R.id.speed_down);
        upLimitView = (TextView) ((Activity)context).findViewById(R.id.up_limit);
        downLimitView = (TextView) ((Activity)context).findViewById(R.id.down_limit);
        blackListCell = (ViewGroup) ((Activity)context).findViewById(R.id.cell_balck);
        blackSwitch = (SwitchView) ((Activity)context).findViewById(R.id.black_switch);
        ipView = (TextView) ((Activity)context).findViewById(R.id.device_ip);
        macView = (TextView) ((Activity)context).findViewById(R.id.device_mac);
        overloadFlowLayer = (ViewGroup) ((Activity)context).findViewById(R.id.over_load_flow_layer);
        cancelOverloadButton = (ViewGroup) ((Activity)context).findViewById(R.id.btn_cancel_overload);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel-overload button is registered, so any other id falls through to the
        // default.
        switch (v.getId()) {
            case R.id.btn_cancel_overload:
                this.onCancelOverload();
                break;
            default:
                break;
        }
    }

    private void onCancelOverload() {
        this.hideOverloadWarning();
    }

    @Override
    public void showBandwidthDialog(QoSBandwidthConfigItemInfo item, SpeedLimitDialog.SpeedLimitListener listener) {
        // A new dialog is built on every call. Listener and config are set before show(), and
        // window style and width after it.
        SpeedLimitDialog dialog = new SpeedLimitDialog(this.context, R.style.BottomActionPopDialog);
        dialog.setListener(listener);
        dialog.setConfig(item);
        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(this.context, dialog);
    }

    @Override
    public void setBlackListVisible(boolean visible) {
        blackListCell.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDeviceInfo(DeviceInfo mDevice) {
        // Any exception is printed and swallowed, so views after the failing step keep their
        // previous content.
        try {
            if (mDevice.getUptime() != null) {
                // The fraction is dropped before formatting, so 3600.7 becomes 3600.
                joinTimeView.setText(AppUtil.formatUptime(Double.valueOf(mDevice.getUptime()).longValue()));
            }
            // set icon
            AppUtil.setImageResource(this.context, deviceTypeIcon, DeviceIcons.resolveIcon2x(mDevice));

            // connection type tip, ip and mac
            String wifiType;
            // The literal comes first, so a null connection type picks the shared-wifi text like
            // any other value.
            if ("hostwifi".equals(mDevice.getConn_type())) {
                wifiType = AppUtil.getStringRes(this.context, R.string.tab_host_wifi);
            } else {
                wifiType = AppUtil.getStringRes(this.context, R.string.tab_share_wifi);
            }
            addToBlackTipView.setText(String.format(AppUtil.getStringRes(this.context, R.string.cell_subtitle_format_add_to_black), wifiType));
            ipView.setText(mDevice.getIp());
            macView.setText(mDevice.getMac());

            // Only a flag of exactly 1 shows the overload warning; every other value hides it.
            overloadFlowLayer.setVisibility(mDevice.getWarnFlag() == 1 ? View.VISIBLE : View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setBlackSwitchListener(SwitchView.StateChangeListener listener) {
        blackSwitch.setStateChangeListener(listener);
    }

    @Override
    public void showTitle(DeviceInfo mDevice) {
        ((BaseActivity) context).setSupportActionBar(this.toolbar);
        ((BaseActivity) context).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        ((BaseActivity) context).getSupportActionBar().setHomeButtonEnabled(true);
        ((BaseActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) context).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // A null device gives the default page title. An empty nickname falls back to the
        // hostname.
        titleView.setText(mDevice == null ? AppUtil.getStringRes(this.context, R.string.title_device_detail_page) :
                (TextUtils.isEmpty(mDevice.getNickname()) ? mDevice.getHostname() : mDevice.getNickname()));
    }

    @Override
    public void setBlackChecked(boolean checked) {
        blackSwitch.setChecked(checked);
    }

    @Override
    public void showRateLimits(String up, String down) {
        upLimitView.setText(up);
        downLimitView.setText(down);
    }

    @Override
    public void showRealtimeRate(ClientRealtimeRateInfo mDeviceRate) {
        // A null rate leaves the previous speeds on screen.
        if (mDeviceRate != null) {
            // The raw rate is divided by 1024 before formatting, so 2048 becomes 2.
            speedUpView.setText(String.format("%s/s", AppUtil.formatFileSize(mDeviceRate.getUpload_rate() / 1024L)));
            speedDownView.setText(String.format("%s/s", AppUtil.formatFileSize(mDeviceRate.getDownload_rate() / 1024L)));
        }
    }

    @Override
    public ViewGroup getTipLayer() {
        return this.tipLayer;
    }

    @Override
    public void openNoteEditor(DeviceInfo mDevice) {
        // The result returns to the activity under request code 10093, which its result handling
        // must match.
        Intent intent = new Intent(this.context, UpdateDeviceNoteActivity_.class);
        intent.putExtra("device", mDevice);
        ((DeviceDetailActivity)this.context).startActivityForResult(intent, RequestCodeConstant.DEVICE_DETAIL_CALLBACK_FROM_UPDATE_NICKENAME);
    }

    @Override
    public void hideOverloadWarning() {
        // Also reached from the cancel-overload button. isOverloadShown reads this same
        // visibility.
        this.overloadFlowLayer.setVisibility(View.GONE);
    }

    @Override
    public boolean isOverloadShown() {
        return this.overloadFlowLayer.getVisibility() == View.VISIBLE;
    }
}
