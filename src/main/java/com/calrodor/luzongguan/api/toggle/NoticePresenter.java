/*
 * Sets up the notice screen's toolbar with a back arrow and page title, and opens the router
 * search screen on request. The constructor binds the views before configuring the toolbar. The
 * Activity's layout must therefore already be set, and the context must be a BaseActivity.
 */
package com.calrodor.luzongguan.api.toggle;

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

public class NoticePresenter implements NoticeView {

    private Context context;

    private ViewGroup navLayer;
    private Toolbar toolbar;
    private TextView titleView;

    public NoticePresenter(Context context) {
        super();
        this.context = context;
        this.bindViews();
        this.setupToolbar();
    }

    private void bindViews() {
        Activity activity = (Activity) context;
        navLayer = (ViewGroup) activity.findViewById(R.id.nav);
        toolbar = (Toolbar) activity.findViewById(R.id.tool_bar);
        titleView = (TextView) activity.findViewById(R.id.title);
    }

    private void setupToolbar() {
        BaseActivity activity = (BaseActivity) context;
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The title goes into titleView because the line above hides the action bar's own title.
        titleView.setText(AppUtil.getStringRes(context, R.string.title_notice_page));
    }

    @Override
    public void openRouterSearch(boolean reInit) {
        // Because the context is an Activity, no new-task flag is needed; the reInit flag reaches
        // RouterSearchActivity_ as an Intent extra under the key "reInit".
        Intent searchIntent = new Intent(context, RouterSearchActivity_.class);
        searchIntent.putExtra("reInit", reInit);
        context.startActivity(searchIntent);
    }

}
