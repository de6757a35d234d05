/*
 * Drives the manual QoS screen by binding the toolbar, an error container, a device list, and a
 * warning layer with a bottom area from the host activity's layout. A caller fetches the error
 * container, toggles the warning, fills the list with bandwidth items and registers a row-click
 * listener. It can also open a bottom dialog to edit one item's speed limit. Views are looked up
 * once in the constructor, so the host must be a BaseActivity whose layout contains these ids.
 */
package com.calrodor.luzongguan.view.qossetting;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.adapter.QosBandwidthAdapter;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigItemInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.QoSSpeedLimitSetDialog;

import java.util.List;

/**
 * 根据绑定的路由器信息获取路由器流量设置的view
 *
 *
 *
 */
public class QoSSettingViewImpl implements IQoSSettingView {
    // Context
    private Context context;
    // 标题栏
    private ViewGroup nav;
    // 工具栏
    private Toolbar toolBar;
    // 标题
    private TextView title;
    // 容器上提示（错误信息）
    private ViewGroup errorLayer;
    // 列表
    private ListView devicesView;
    // 提示不是手动限速模式
    private ViewGroup notQosByHandMode;
    // 底部区域
    private ViewGroup bottom;
    // 适配器
    private QosBandwidthAdapter adapter;

    /**
     * The lookup comes before toolbar setup because initToolbar needs the toolBar and title
     * fields.
     */
    public QoSSettingViewImpl(Context context) {
        this.context = context;
        initView();
        initToolbar();
    }

    // 初始化view
    private void initView() {
        Activity act = (Activity) context;
        nav  = (ViewGroup) act.findViewById(R.id.nav);
        toolBar = (Toolbar) act.findViewById(R.id.tool_bar);
        title = (TextView) act.findViewById(R.id.title);
        errorLayer = (ViewGroup) act.findViewById(R.id.tip_layer);
        devicesView = (ListView) act.findViewById(R.id.device_list);
        notQosByHandMode = (ViewGroup) act.findViewById(R.id.not_qos_by_hand_layer);
        bottom = (ViewGroup) act.findViewById(R.id.bottom);
    }

    // 初始化toolbar
    private void initToolbar() {
        BaseActivity act = (BaseActivity) context;
        act.setSupportActionBar(toolBar);
        act.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        act.getSupportActionBar().setHomeButtonEnabled(true);
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act.getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.page_title_qos_by_hand));
    }

    @Override
    public ViewGroup getErrorLayer() {
        return errorLayer;
    }

    @Override
    public void showSmartQoSModeAlert() {
        // The warning layer and the bottom area are always shown or hidden together.
        notQosByHandMode.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSmartQoSModeAlert() {
        // GONE, unlike INVISIBLE, removes both views from layout so they take no space.
        notQosByHandMode.setVisibility(View.GONE);
        bottom.setVisibility(View.GONE);
    }

    @Override
    public void refreshDevicesView(List<QoSBandwidthConfigItemInfo> infoList) {
        // Each call builds a fresh adapter over the given list and swaps it in, replacing the
        // adapter from the previous call.
        adapter = new QosBandwidthAdapter(context, infoList);
        devicesView.setAdapter(adapter);
    }

    @Override
    public void showSpeedLimitSetDialog(QoSSpeedLimitSetDialog.QoSSpeedLimitSetDialogListener listener, QoSBandwidthConfigItemInfo info) {
        // The caller's listener and the item to edit are set before show(); the slide-from-bottom
        // animation and the full-width bottom layout are then applied to the dialog's window.
        QoSSpeedLimitSetDialog dialog = new QoSSpeedLimitSetDialog(context, R.style.BottomActionPopDialog);
        dialog.setListener(listener);
        dialog.setCurrent(info);
        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context, dialog);
    }

    @Override
    public void addDevicesViewItemClickListener(AdapterView.OnItemClickListener listener) {
        // ListView keeps a single item-click listener, so a later call replaces the earlier one.
        devicesView.setOnItemClickListener(listener);
    }
}
