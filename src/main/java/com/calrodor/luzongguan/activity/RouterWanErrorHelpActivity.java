/*
 * Runs a three-step help guide for a router WAN port error, with one fragment per step. Each step
 * fragment reports back through WanHelpStepActions: doNext advances by the type of the calling
 * fragment, and the last step sets RESULT_OK and closes the page. doIgnore from any step, or the
 * Up button, closes the page without setting a result, so the caller sees the default
 * RESULT_CANCELED.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.fragment.RouterWanHelpStep1Fragment;
import com.calrodor.luzongguan.fragment.RouterWanHelpStep1Fragment_;
import com.calrodor.luzongguan.fragment.RouterWanHelpStep2Fragment;
import com.calrodor.luzongguan.fragment.RouterWanHelpStep2Fragment_;
import com.calrodor.luzongguan.fragment.RouterWanHelpStep3Fragment;
import com.calrodor.luzongguan.fragment.RouterWanHelpStep3Fragment_;
import com.calrodor.luzongguan.fragment.WanHelpStepActions;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * <p>Description: Router WAN port error help activity.</p>
 */
@EActivity(R.layout.act_router_wan_error_help)
public class RouterWanErrorHelpActivity extends BaseActivity implements WanHelpStepActions{
	private static final String TAG = "OpenRouterHelpActivity";

	@ViewById(R.id.tool_bar)
	Toolbar toolBar;
	@ViewById(R.id.title)
	TextView title;
	@ViewById(R.id.nav)
	ViewGroup nav;
	
	/**
	 * Each field holds the latest fragment for its step; every make call creates a new instance
	 * and registers this activity as its listener.
	 */
	private RouterWanHelpStep1Fragment step1;
	private RouterWanHelpStep2Fragment step2;
	private RouterWanHelpStep3Fragment step3;
	
	@AfterViews
	void init() {
		initToolbar();
		makeStep1Display();
	}
	
	/**
	 * toolbar init
	 */
	private void initToolbar() {
		setSupportActionBar(toolBar);
		// add back button
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		title.setText(AppUtil.getStringRes(context, R.string.title_router_wan_error_help_page));
	}
	
	/**
	 * make step 1 display
	 */
	private void makeStep1Display() {
		// Step 1 passes false to replaceFragment, while steps 2 and 3 pass true. Keep this
		// difference if steps are added.
		step1 = new RouterWanHelpStep1Fragment_();
		step1.setListener(this);
		AppUtil.replaceFragment(this, step1, false);
	}
	
	/**
	 * make step 2 display
	 */
	private void makeStep2Display() {
		step2 = new RouterWanHelpStep2Fragment_();
		step2.setListener(this);
		AppUtil.replaceFragment(this, step2, true);
	}
	
	/**
	 * make step 3 display
	 */
	private void makeStep3Display() {
		step3 = new RouterWanHelpStep3Fragment_();
		step3.setListener(this);
		AppUtil.replaceFragment(this, step3, true);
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
	public void doIgnore(Fragment fragment) {
		finish();
	}

	@Override
	public void doNext(Fragment fragment) {
		// Steps advance by fragment type: step 1 leads to 2, step 2 to 3, step 3 returns a result.
		// Fragments of any other type are ignored.
		if (fragment instanceof RouterWanHelpStep1Fragment){
			makeStep2Display();
		}else if(fragment instanceof RouterWanHelpStep2Fragment) {
			makeStep3Display();
		}else if(fragment instanceof RouterWanHelpStep3Fragment){
			// RESULT_OK is set only here, after the last step, so callers can tell a completed
			// guide from an early exit.
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//Respond to the action bar's Up/Home button
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
