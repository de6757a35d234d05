/*
 * Fills the router's system-status screen. It finds the toolbar, the title, the identity text
 * fields and two progress circles in the hosting activity, and the update methods write router
 * data into them as it arrives. The constructor must run after the activity's content view is set,
 * because every view is looked up by id there. updateSystemInfo, updateMemoryInfo and
 * updateWanInfo are independent, can come in any order, and each touches only its own views.
 */
package com.calrodor.luzongguan.status;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.bean.Ddr2FlashInfo;
import com.calrodor.luzongguan.bean.SystemInfo;
import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.util.AppUtil;

public class SystemStatusPage implements SystemStatusView{
    /**
     * Must be an Activity that is also a BaseActivity, because initViews and initToolbar cast it
     * to both; any other Context fails with ClassCastException.
     */
    private Context context;
    private Toolbar toolbar;
    private ViewGroup navLayer;
    private TextView titleView;
    private ViewGroup tipLayer;

    private TextView routerNameView;
    private TextView serialNumberView;
    private TextView softwareVersionView;
    private TextView hardwareVersionView;
    private TextView runningTimeView;
    private TextView macView;
    private MagicProgressCircle cpuProgress;
    private TextView cpuUseTip;
    private MagicProgressCircle memoryProgress;
    private TextView memoryUseTip;

    public SystemStatusPage(Context context) {
        this.context = context;
        initViews();
        initToolbar();
    }

    private void initViews() {
        navLayer = (ViewGroup) ((Activity) context).findViewById(R.id.nav);
        toolbar = (Toolbar) ((Activity) context).findViewById(R.id.tool_bar);
        titleView = (TextView) ((Activity) context).findViewById(R.id.title);
        tipLayer = (ViewGroup) ((Activity) context).findViewById(R.id.tip_layer);
        routerNameView = (TextView) ((Activity) context).findViewById(R.id.router_name);
        cpuProgress = (MagicProgressCircle) ((Activity) context).findViewById(R.id.cpu_use);
        cpuUseTip = (TextView) ((Activity) context).findViewById(R.id.cup_use_tip);
        memoryProgress = (MagicProgressCircle) ((Activity) context).findViewById(R.id.memory_use);
        memoryUseTip = (TextView) ((Activity) context).findViewById(R.id.memory_use_tip);
        serialNumberView = (TextView) ((Activity) context).findViewById(R.id.tv_serial_number);
        softwareVersionView = (TextView) ((Activity) context).findViewById(R.id.tv_software_version);
        hardwareVersionView = (TextView) ((Activity) context).findViewById(R.id.tv_hardware_version);
        runningTimeView = (TextView) ((Activity) context).findViewById(R.id.tv_running_time);
        macView = (TextView) ((Activity) context).findViewById(R.id.tv_mac);
    }

    /**
     * Installs the layout's Toolbar as the support action bar with a back arrow, and turns the
     * bar's own title off so that only titleView shows the page name.
     */
    private void initToolbar() {
        // 设置标题
        ((BaseActivity) context).setSupportActionBar(toolbar);
        ((BaseActivity) context).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        ((BaseActivity) context).getSupportActionBar().setHomeButtonEnabled(true);
        ((BaseActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) context).getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView.setText(AppUtil.getStringRes(context,R.string.title_system_status_page));
    }

    @Override
    public void updateSystemInfo(SystemInfo systemInfo) {
        routerNameView.setText(systemInfo.getName());
        serialNumberView.setText(systemInfo.getSn());
        // A null uptime leaves runningTimeView showing whatever it showed before.
        if(systemInfo.getUptime()!=null){
            // Uptime arrives as a decimal string and is truncated toward zero, so "3600.9" becomes
            // 3600; a string that is not a number throws NumberFormatException.
            long uptime = Double.valueOf(systemInfo.getUptime()).longValue();
            runningTimeView.setText(AppUtil.formatUptimeShort(uptime));
        }
        softwareVersionView.setText(systemInfo.getSoft_version());
        hardwareVersionView.setText(systemInfo.getHard_version());
        // The circle takes a fraction, and intValue() drops the decimals first: a fractional value
        // such as 37.8 fills 0.37 of the circle, while the label on the next line prints "37.8%".
        cpuProgress.setPercent(systemInfo.getCpu_used().intValue() / 100f);
        cpuUseTip.setText(systemInfo.getCpu_used() + "%");
    }

    @Override
    public void updateMemoryInfo(Ddr2FlashInfo ddr2FlashInfo) {
        // Used share of DDR2 in whole percent, truncated: a total of 128 with 32 remaining gives
        // (96 * 100) / 128 = 75. The division is done in floating point, so a zero total does not
        // throw.
        int percent = (int)((ddr2FlashInfo.getDdr2_total_size() - ddr2FlashInfo.getDdr2_remain()) * 100f / ddr2FlashInfo.getDdr2_total_size());
        // Dividing the same truncated figure by 100 keeps the circle and the label in agreement.
        memoryProgress.setPercent(percent / 100f);
        memoryUseTip.setText(percent + "%");
    }

    @Override
    public void updateWanInfo(WanInfo wanInfo) {
        macView.setText(wanInfo.getMac());
    }

    @Override
    public ViewGroup getTipLayer() {
        return tipLayer;
    }
}
