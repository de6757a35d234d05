/*
 * Fills the router status screen from three separate data objects: system info, DDR2 memory info
 * and WAN info. The constructor binds the widgets from the hosting Activity and then sets up its
 * toolbar, and each show method updates only its own widgets, so they can be called in any order
 * as data arrives. The two progress circles take a fraction from 0 to 1, and the matching labels
 * show the same figure as a percentage.
 */
package com.calrodor.luzongguan.view.systemstatus;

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

public class SystemStatusViewImpl implements ISystemStatusView {
    private Context context;

    private ViewGroup nav;
    private Toolbar toolBar;
    private TextView title;
    private ViewGroup errorLayer;

    private TextView routerName;
    private MagicProgressCircle cpuUse;
    private TextView cupUseTip;
    private MagicProgressCircle memoryUse;
    private TextView memoryUseTip;
    private TextView tvSerialNumber;
    private TextView tvSoftwareVersion;
    private TextView tvHardwareVersion;
    private TextView tvRunningTime;
    private TextView tvMac;

    public SystemStatusViewImpl(Context context) {
        this.context = context;
        initView();
        // initToolbar uses the toolBar and title fields, so it has to run after initView has
        // assigned them.
        initToolbar();
    }

    private void initView() {
        Activity act = (Activity) context;

        nav = (ViewGroup) act.findViewById(R.id.nav);
        toolBar = (Toolbar) act.findViewById(R.id.tool_bar);
        title = (TextView) act.findViewById(R.id.title);
        errorLayer = (ViewGroup) act.findViewById(R.id.tip_layer);

        routerName = (TextView) act.findViewById(R.id.router_name);
        cpuUse = (MagicProgressCircle) act.findViewById(R.id.cpu_use);
        cupUseTip = (TextView) act.findViewById(R.id.cup_use_tip);
        memoryUse = (MagicProgressCircle) act.findViewById(R.id.memory_use);
        memoryUseTip = (TextView) act.findViewById(R.id.memory_use_tip);
        tvSerialNumber = (TextView) act.findViewById(R.id.tv_serial_number);
        tvSoftwareVersion = (TextView) act.findViewById(R.id.tv_software_version);
        tvHardwareVersion = (TextView) act.findViewById(R.id.tv_hardware_version);
        tvRunningTime = (TextView) act.findViewById(R.id.tv_running_time);
        tvMac = (TextView) act.findViewById(R.id.tv_mac);
    }

    private void initToolbar() {
        // The context must be a BaseActivity so the support toolbar can be installed. After
        // setSupportActionBar, getSupportActionBar returns that toolbar's action bar.
        BaseActivity act = (BaseActivity) context;

        act.setSupportActionBar(toolBar);
        act.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        act.getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden because the page title goes into the custom title TextView
        // below.
        act.getSupportActionBar().setDisplayShowTitleEnabled(false);

        title.setText(AppUtil.getStringRes(context, R.string.title_system_status_page));
    }

    public void showSystemInfo(SystemInfo systemInfo) {
        routerName.setText(systemInfo.getName());
        tvSerialNumber.setText(systemInfo.getSn());
        // Uptime arrives as a numeric string, and its fraction is dropped before formatting, so
        // "3600.7" becomes 3600. A null value leaves the earlier running-time text in place.
        if (systemInfo.getUptime() != null) {
            tvRunningTime.setText(AppUtil.formatUptimeShort(Double.valueOf(systemInfo.getUptime()).longValue()));
        }
        tvSoftwareVersion.setText(systemInfo.getSoft_version());
        tvHardwareVersion.setText(systemInfo.getHard_version());
        // The bar uses the whole-number part of the CPU figure, while the label uses its string
        // form. For example, a value of 37 gives 0.37 on the circle and "37%" in the label.
        cpuUse.setPercent(systemInfo.getCpu_used().intValue() / 100f);
        cupUseTip.setText(systemInfo.getCpu_used() + "%");
    }

    public void showFlashInfo(Ddr2FlashInfo flashInfo) {
        // The used share is (total - remain) * 100 / total, cut down to a whole number. For
        // example, a total of 128 with 32 remaining gives 96 * 100 / 128 = 75, so the circle is
        // set to 0.75 and the label reads "75%".
        int tmp = (int) ((flashInfo.getDdr2_total_size() - flashInfo.getDdr2_remain()) * 100f / flashInfo.getDdr2_total_size().longValue());

        memoryUse.setPercent(tmp / 100f);
        memoryUseTip.setText(tmp + "%");
    }

    public void showWanStatusInfo(WanInfo wanInfo) {
        tvMac.setText(wanInfo.getMac());
    }

    /**
     * Gives callers the tip_layer container so they can place error or loading tips over the page.
     */
    public ViewGroup getErrorLayer() {
        return errorLayer;
    }
}
