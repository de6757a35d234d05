/*
 * Wires the notice screen's toolbar and title to views already in the host activity's layout, and
 * opens the router search screen on request. The constructor looks up the views and then
 * configures the toolbar. The host must therefore be a BaseActivity whose content view is set
 * before construction.
 */
package com.calrodor.luzongguan.view.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.activity.RouterSearchActivity_;
import com.calrodor.luzongguan.util.AppUtil;

public class NoticeViewImpl implements INoticeView {
    // 上下文
    private Context context;
    // 标题栏
    private ViewGroup nav;
    // 工具栏
    private Toolbar toolBar;

    // 标题
    private TextView title;

    /**
     * initView must run first because initToolbar reads the toolBar and title fields that initView
     * fills.
     */
    public NoticeViewImpl(Context context) {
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
        // The toolbar is installed as the action bar before the getSupportActionBar calls, since
        // those calls configure that installed bar.
        act.setSupportActionBar(toolBar);
        act.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        act.getSupportActionBar().setHomeButtonEnabled(true);
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act.getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.title_notice_page));
    }

    @Override
    public void jumpToRouterSearchPage(boolean reInit) {
        Intent intent = new Intent(context, RouterSearchActivity_.class);
        // The reInit flag travels to the search screen as a boolean extra under the key "reInit".
        intent.putExtra("reInit", reInit);
        context.startActivity(intent);
    }
}
