/*
 * Runs a three-step help flow for opening the router, one fragment per step, with this activity as
 * each fragment's WanHelpStepListener. init sets up the toolbar and shows step 1; each doNext
 * callback inspects which fragment reported and replaces it with the following step, and the last
 * step finishes with RESULT_OK. doIgnore from any step, or the toolbar's home button, finishes
 * without setting a result.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.fragment.OpenRouterHelpStep1Fragment;
import com.calrodor.luzongguan.fragment.OpenRouterHelpStep1Fragment_;
import com.calrodor.luzongguan.fragment.OpenRouterHelpStep2Fragment;
import com.calrodor.luzongguan.fragment.OpenRouterHelpStep2Fragment_;
import com.calrodor.luzongguan.fragment.OpenRouterHelpStep3Fragment;
import com.calrodor.luzongguan.fragment.OpenRouterHelpStep3Fragment_;
import com.calrodor.luzongguan.fragment.WanHelpStepListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_open_router_help)
public class OpenRouterHelpActivity extends BaseActivity implements WanHelpStepListener{

	private final static String TAG = "OpenRouterHelpActivity";
	
	@ViewById(R.id.tool_bar)
	Toolbar toolBar;
	@ViewById(R.id.title)
	TextView title;
	
	@ViewById(R.id.nav)
	ViewGroup nav;
	
	private OpenRouterHelpStep1Fragment           step1;
	private OpenRouterHelpStep2Fragment           step2;
	private OpenRouterHelpStep3Fragment step3;
	
	/**
	 * Hides the built-in title and puts the text in the layout's own title view; the home button
	 * shows the back icon and is handled in onOptionsItemSelected.
	 */
	private void initToolbar(){
		setSupportActionBar(toolBar);
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		title.setText(AppUtil.getStringRes(context, R.string.title_open_router_help_page));
	}
	
	private void makeStep1Display() {
		// The underscore classes are the AndroidAnnotations-generated subclasses; the instanceof
		// checks in doNext still match them through their base classes.
		step1 = new OpenRouterHelpStep1Fragment_();
		step1.setCallback((WanHelpStepListener) this);
		// Step 1 is passed false as the last argument to AppUtil.replaceFragment, while steps 2
		// and 3 pass true.
		AppUtil.replaceFragment(this, step1, false);
	}
	
	private void makeStep2Display() {
		step2 = new OpenRouterHelpStep2Fragment_();
		step2.setListener((WanHelpStepListener) this);
		AppUtil.replaceFragment(this, step2, true);
	}
	
	private void makeStep3Display() {
		step3 = new OpenRouterHelpStep3Fragment_();
		step3.setListener((WanHelpStepListener) this);
		AppUtil.replaceFragment(this, step3, true);
	}
	
	@AfterViews
	void init() {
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
	public void doIgnore(Fragment which) {
		finish();
	}

	@Override
	public void doNext(Fragment which) {
		// Dispatch is by the step type of the fragment passed in, so a fragment of any other type
		// is ignored.
		if(which instanceof OpenRouterHelpStep1Fragment){
			makeStep2Display();
		}else if(which instanceof OpenRouterHelpStep2Fragment){
			makeStep3Display();
		}else if(which instanceof OpenRouterHelpStep3Fragment){		
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean doneFlag = false;

		if (item.getItemId() == android.R.id.home) {
			finish();
			doneFlag = true;
		} else {
			doneFlag = super.onOptionsItemSelected(item);
		}

		return doneFlag;
	}
}
