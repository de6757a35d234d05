/*
 * Binds the device-detail screen's widgets from the hosting Activity once, at construction, and
 * exposes them through IDeviceDetailView so a caller can fill and change the screen without
 * touching views directly. Data comes in as DeviceInfo, rate info and limit strings and is written
 * straight into the bound TextViews and ImageView. User actions go out through listeners handed to
 * the blacklist switch and to the speed-limit dialog. The Context passed in is cast to Activity,
 * and it must also be a BaseActivity for initToolbar and a DeviceDetailActivity for
 * jumpToDeviceNoteUpdatePage, or those casts throw ClassCastException.
 */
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
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.activity.DeviceDetailActivity;
import com.calrodor.luzongguan.activity.UpdateDeviceNoteActivity_;
import com.calrodor.luzongguan.bean.ClientRealtimeRateInfo;
import com.calrodor.luzongguan.bean.DeviceInfo;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigItemInfo;
import com.calrodor.luzongguan.util.MacVendorUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.widget.QoSSpeedLimitSetDialog;
import com.calrodor.luzongguan.widget.SwitchView;

public class DeviceDetailViewImpl implements IDeviceDetailView {

    private static final String TAG = "DeviceDetailViewImpl";

    private Context context;

    private ViewGroup nav;

    private Toolbar toolBar;

    private TextView title;

    private ViewGroup errorLayer;

    private ImageView deviceType;

    private TextView speedUp;

    private TextView speedDown;

    private TextView upLimit;

    private TextView downLimit;

    private TextView joinTime;

    private ViewGroup blackCell;

    private SwitchView blackSwitch;

    private TextView addToBlackTips;

    /**
     * All lookups run inside the constructor, so the Activity's content view must already be set;
     * otherwise findViewById returns null and every field stays null.
     */
    public DeviceDetailViewImpl(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {

        Activity act = (Activity) context;

        nav = (ViewGroup) act.findViewById(R.id.nav);
        toolBar = (Toolbar) act.findViewById(R.id.tool_bar);
        title = (TextView) act.findViewById(R.id.title);
        errorLayer = (ViewGroup) act.findViewById(R.id.tip_layer);
        addToBlackTips = (TextView) act.findViewById(R.id.tips_add_to_black);
        joinTime = (TextView) act.findViewById(R.id.join_time);
        deviceType = (ImageView) act.findViewById(R.id.device_type);
        speedUp = (TextView) act.findViewById(R.id.speed_up);
        speedDown = (TextView) act.findViewById(R.id.speed_down);
        upLimit = (TextView) act.findViewById(R.id.up_limit);
        downLimit = (TextView) act.findViewById(R.id.down_limit);
        blackCell = (ViewGroup) act.findViewById(R.id.cell_balck);
        blackSwitch = (SwitchView) act.findViewById(R.id.black_switch);
    }

    @Override
    public void showSpeedLimitDialog(QoSBandwidthConfigItemInfo currentConfig, QoSSpeedLimitSetDialog.QoSSpeedLimitSetDialogListener listener) {
        // A new dialog is built on every call, so nothing from an earlier dialog carries over; the
        // listener and the current config are passed to it before show().
        QoSSpeedLimitSetDialog dialog = new QoSSpeedLimitSetDialog(context, R.style.BottomActionPopDialog);
        dialog.setListener(listener);
        dialog.setCurrent(currentConfig);
        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context, dialog);
    }

    @Override
    public void blackCellDisplayControl(boolean flag) {
        // GONE removes the cell from layout entirely rather than leaving an empty gap as INVISIBLE
        // would.
        blackCell.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initPageData(DeviceInfo current) {
        // Any exception, such as a null device or a non-numeric uptime, is only printed, and the
        // steps after the failing one are skipped, so the views keep their previous content.
        try {
            if (current.getUptime() != null) {
                // Uptime arrives as a string, is parsed as a double and truncated toward zero,
                // e.g. "3600.9" becomes 3600 before formatting; a null uptime leaves the join time
                // untouched.
                joinTime.setText(AppUtil.formatUptime(Double.valueOf(current.getUptime()).longValue()));
            }
            deviceType.setImageResource(MacVendorUtil.getDeviceVendorIcon2x(current));
            String tips = AppUtil.getStringRes(context, R.string.tab_host_wifi);
            // The host-wifi label is the default; any other connection type, null included,
            // switches it to the share-wifi label.
            if (!"hostwifi".equals(current.getConn_type())) {
                tips = AppUtil.getStringRes(context, R.string.tab_share_wifi);
            }
            // The chosen label is substituted into the format string, so the tip names the network
            // the device is on.
            addToBlackTips.setText(String.format(AppUtil.getStringRes(context, R.string.cell_subtitle_format_add_to_black), tips));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addBlackSwitchChangeListener(SwitchView.StateChangeListener listener) {
        blackSwitch.setStateChangeListener(listener);
    }

    @Override
    public void initToolbar(DeviceInfo current) {
        BaseActivity act = (BaseActivity) context;
        act.setSupportActionBar(toolBar);
        act.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        act.getSupportActionBar().setHomeButtonEnabled(true);
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // With no device the generic page title is shown; otherwise the nickname is shown, falling
        // back to the hostname when the nickname is null or empty.
        title.setText(current == null ? AppUtil.getStringRes(context, R.string.title_device_detail_page)
                : (TextUtils.isEmpty(current.getNickname()) ? current.getHostname() : current.getNickname()));
    }

    @Override
    public void exchangeBlackSwitchState(boolean flag) {
        blackSwitch.setChecked(flag);
    }

    @Override
    public void showLimitData(String upLimitStr, String downLimitStr) {
        upLimit.setText(upLimitStr);
        downLimit.setText(downLimitStr);
    }

    @Override
    public void showDeviceRealtimeRate(ClientRealtimeRateInfo info) {
        // A null info leaves the previously shown speeds in place.
        if (info != null) {
            // The rate is divided by 1024 before formatting and "/s" is appended, e.g. an upload
            // rate of 2048 is passed to formatFileSize as 2.
            speedUp.setText(String.format("%s/s", AppUtil.formatFileSize(info.getUpload_rate() / 1024L)));
            speedDown.setText(String.format("%s/s", AppUtil.formatFileSize(info.getDownload_rate() / 1024L)));
        }
    }

    @Override
    public ViewGroup getErrorLayer() {
        // Returns the same layer that was looked up at construction.
        return errorLayer;
    }

    @Override
    public void jumpToDeviceNoteUpdatePage(DeviceInfo current) {
        // The device travels under the "device" key; the edited result comes back to
        // DeviceDetailActivity's onActivityResult under the given request code.
        Intent intent = new Intent(context, UpdateDeviceNoteActivity_.class);
        intent.putExtra("device", current);
        ((DeviceDetailActivity) context).startActivityForResult(intent, RequestCodeConstant.DEVICE_DETAIL_CALLBACK_FROM_UPDATE_NICKENAME);
    }
}
