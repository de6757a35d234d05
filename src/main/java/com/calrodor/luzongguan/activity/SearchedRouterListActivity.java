/*
 * Shows the Wi-Fi scan results passed in the "data" extra and reports the chosen one back to the
 * caller. Tapping a row records its position, sets a changed flag and posts finish() to run after
 * the action_delay resource. finish() adds "selectedPosition" with RESULT_OK only when the flag is
 * set, so closing through the home arrow without a tap leaves the result unset. onResume and
 * onPause report page start and end for statistics.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.adapter.SearchedRouterAdapter;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_router_search_list)
public class SearchedRouterListActivity extends BaseActivity{

    private static final String TAG = SearchedRouterListActivity.class.getSimpleName();

    @ViewById(R.id.tool_bar)
    Toolbar toolBar;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.nav)
    ViewGroup nav;
    @ViewById(R.id.router_list)
    RecyclerView routerList;

    private List<ScanResult> data;

    /**
     * Returned only together with isDataChanged, so this default of 0 is never sent unless row 0
     * was actually tapped.
     */
    private int selectedPosition = 0;
    private boolean isDataChanged = false;

    private void doBack(){
        finish();
    }

    /**
     * Every exit in this class, the home arrow and the delayed close after a tap, passes through
     * here, so the result is attached once, right before closing.
     */
    @Override
    public void finish() {
        if(isDataChanged){
            Intent intent = new Intent();
            intent.putExtra("selectedPosition", selectedPosition);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @AfterViews
    void init(){
        // The order matters: initData fills data before initRouterList builds the adapter from it;
        // with no "data" extra the adapter gets null.
        initToolbar();
        initData();
        initRouterList();
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.title_searched_router_list_page));
    }

    private void initRouterList(){
        final SearchedRouterAdapter adapter = new SearchedRouterAdapter(this, data);
        routerList.setLayoutManager(new LinearLayoutManager(this));
        routerList.setHasFixedSize(true);
        routerList.setAdapter(adapter);
        adapter.setItemClickListener(new SearchedRouterAdapter.OnSearchedRouterClickListener() {
            @Override
            public void onItemClick(int position, ScanResult item) {
                // A second tap inside the delay overwrites selectedPosition and posts another
                // finish, so the last tap decides the result.
                isDataChanged = true;
                selectedPosition = position;
                // The close runs on the main handler after R.integer.action_delay milliseconds
                // instead of immediately.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, getResources().getInteger(R.integer.action_delay));
            }
        });
    }

    private void initData(){
        Intent intent = getIntent();
        if(intent.hasExtra("data")){
            data = intent.getParcelableArrayListExtra("data");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // The up arrow reuses doBack and therefore the same result logic; any other item is left
        // to the base class.
        if(item.getItemId() == android.R.id.home){
            doBack();
            ret = true;
        }else{
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面pv统计
        AppUtil.trackPageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面pv统计
        AppUtil.trackPageEnd(this);
    }

}
