/*
 * Hosts the router reset help flow, whose single step fragment is placed once the views are ready.
 * The activity acts as that fragment's step navigator. Ignoring closes the page without setting a
 * result, while moving on from step one returns RESULT_OK with an empty intent to the caller.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.fragment.RouterResetHelpStep1Fragment;
import com.calrodor.luzongguan.fragment.RouterResetHelpStep1Fragment_;
import com.calrodor.luzongguan.fragment.WanHelpStepNavigator;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_open_router_help)
public class RouterResetHelpActivity extends BaseActivity implements WanHelpStepNavigator{
    private static final String TAG = "RouterResetHelpActivity";
    @ViewById(R.id.nav)
    ViewGroup nav;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.tool_bar)
    Toolbar toolBar;

    private RouterResetHelpStep1Fragment step1;

    private void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        title.setText(AppUtil.getStringRes(context, R.string.title_router_reset_help_page));
    }

    /**
     * Registers this activity as the listener before handing the fragment to
     * AppUtil.replaceFragment, so the fragment's ignore and next actions arrive at doIgnore and
     * doNext.
     */
    private void makeStep1Display() {
        step1 = new RouterResetHelpStep1Fragment_();
        step1.setListener(this);
        AppUtil.replaceFragment(this, step1, false);
    }

    @AfterViews
    void init(){
        initToolbar();
        makeStep1Display();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.trackPageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
    }


    @Override
    public void doIgnore(Fragment currEntity) {
        finish();
    }

    /**
     * Only step one is recognised; next from any other fragment is ignored and the page stays
     * open.
     */
    @Override
    public void doNext(Fragment currEntity) {
        if(currEntity instanceof RouterResetHelpStep1Fragment){
            // 第一步:路由重置
            this.setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * The up arrow closes the page without a result, the same as ignoring the step.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
