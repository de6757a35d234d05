/*
 * Shows router hotfix patches passed in by the launching intent and forwards them to the upgrade
 * screen. Setup reads the serializable patchList extra first, then shows the reboot tip when any
 * patch needs a reboot and binds the list to an adapter. The upgrade button passes the same list
 * and a recomputed reboot flag on for a result. A RESULT_OK from that screen is relayed to this
 * page's caller and closes it.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.adapter.HotFixAdapter;
import com.calrodor.luzongguan.bean.HotFixItem;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.RequestCodeConstant;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_router_hotfix_upgrade)
public class RouterHotfixUpgradeActivity extends BaseActivity{
    @ViewById(R.id.nav)
    ViewGroup nav;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.tool_bar)
    Toolbar toolBar;
    @ViewById(R.id.patch_list)
    ListView mPatchList;
    @ViewById(R.id.hotfix_tips)
    TextView hotfixTips;
    /**
     * Null when the intent carried no patchList extra; the reboot check treats null and empty
     * alike as needing no reboot.
     */
    private List<HotFixItem> patchList;
    private HotFixAdapter adapter;

    /**
     * The list came from getSerializableExtra, so it is already serializable or null when put back
     * into the extra.
     */
    @Click({R.id.hotfix_upgrade})
    void doHotfixUpgrade(){
        Intent intent = new Intent(context, HotfixUpgradeActivity_.class);
        intent.putExtra("patchList", (Serializable)patchList);
        intent.putExtra("needReboot", checkIsHasReboot());
        startActivityForResult(intent, RequestCodeConstant.ROUTER_HOTFIX_UPGRADE_CALLBACK_FROM_HOTFIX_UPGRADE);
    }

    /**
     * initData must run before the tip and list setup, since both read patchList.
     */
    @AfterViews
    void init(){
        initToolbar();
        initData();
        hotfixTipsDisplayController();
        initPatchList();
    }

    private void hotfixTipsDisplayController() {
        hotfixTips.setVisibility(checkIsHasReboot()?View.VISIBLE:View.GONE);
    }

    /**
     * Only the exact string True counts, so a patch whose needReboot is true or TRUE does not show
     * the tip.
     */
    private boolean checkIsHasReboot() {
        if(null != patchList && !patchList.isEmpty()){
            for(HotFixItem item : patchList){
                if("True".equals(item.getNeedReboot())){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Exceptions from building the adapter or setting it are printed and swallowed, leaving the
     * list view without an adapter.
     */
    private void initPatchList() {
        try{
            adapter = new HotFixAdapter(context, patchList);
            mPatchList.setAdapter(adapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if(intent.hasExtra("patchList")){
            patchList = (List<HotFixItem>)intent.getSerializableExtra("patchList");
        }
    }

    private void initToolbar(){
        setSupportActionBar(toolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.page_title_router_hotfix_upgrade));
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only RESULT_OK from the hotfix upgrade screen is relayed; any other result leaves this page
     * open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch(requestCode){
                case RequestCodeConstant.ROUTER_HOTFIX_UPGRADE_CALLBACK_FROM_HOTFIX_UPGRADE:{
                    this.setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            }
        }
    }
}
