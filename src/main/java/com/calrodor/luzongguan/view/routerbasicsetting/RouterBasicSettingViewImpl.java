/*
 * Sets up the router basic settings screen's toolbar and title from the host activity's layout. It
 * opens the WAN, Wi-Fi or LAN settings screen when the matching method is called. Views are looked
 * up in the constructor, so the host must be a BaseActivity whose content view is set before
 * construction.
 */
package com.calrodor.luzongguan.view.routerbasicsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.activity.LanSettingActivity_;
import com.calrodor.luzongguan.activity.WanSettingActivity_;
import com.calrodor.luzongguan.activity.WifiSettingActivity_;
import com.calrodor.luzongguan.util.AppUtil;

/**
 * 根据绑定的路由器信息获取路由器基本信息设置界面的view
 *
 */
public class RouterBasicSettingViewImpl implements IRouterBasicSettingView {
    // 上下文
    private Context context;
    // 标题栏
    private ViewGroup nav;
    // 工具栏
    private Toolbar toolBar;
    // 标题
    private TextView title;

    /**
     * initView fills toolBar and title, which initToolbar then uses, so this order matters.
     */
    public RouterBasicSettingViewImpl(Context context) {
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
    }

    // 初始化toolbar
    private void initToolbar() {
        BaseActivity act = (BaseActivity) context;
        // Installing the toolbar as the action bar first lets the following calls configure it
        // with the back icon and no built-in title, which leaves the title to the TextView.
        act.setSupportActionBar(toolBar);
        act.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        act.getSupportActionBar().setHomeButtonEnabled(true);
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act.getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.title_router_basic_setting_page));
    }

    @Override
    public void jumpToWanSetting() {
        // Each jump starts its screen with a plain Intent, carrying no extras and no flags.
        Intent intent = new Intent(context, WanSettingActivity_.class);
        context.startActivity(intent);
    }

    @Override
    public void jumpToWifiSetting() {
        Intent intent = new Intent(context, WifiSettingActivity_.class);
        context.startActivity(intent);
    }

    @Override
    public void jumpToLanSetting() {
        Intent intent = new Intent(context, LanSettingActivity_.class);
        context.startActivity(intent);
    }
}
