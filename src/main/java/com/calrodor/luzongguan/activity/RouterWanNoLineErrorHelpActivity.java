/*
 * Shows a single help screen for a router WAN port with no cable connected. The Ignore button and
 * the Up button close it without a result, while the Finish button sets RESULT_OK first, so the
 * caller can tell whether the user finished the help.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * <p>Description: Router WAN port none line error help activity.</p>
 */
@EActivity(R.layout.act_router_wan_no_line_help)
public class RouterWanNoLineErrorHelpActivity extends BaseActivity{

	@ViewById(R.id.tool_bar)
	Toolbar toolBar;
	@ViewById(R.id.title)
	TextView title;
	@ViewById(R.id.nav)
	ViewGroup nav;
	
	@AfterViews
	void init() {
		initToolbar();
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
		title.setText(AppUtil.getStringRes(context, R.string.title_router_wan_no_line_error_help_page));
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
	
	/**
	 * One handler serves both buttons and picks the action by view id; any other id does nothing.
	 */
	@Click({R.id.btn_ignore, R.id.btn_finish})
	void viewClick(View v) {
		switch(v.getId()) {
		case R.id.btn_ignore:
			doIgnore();
			break;
		case R.id.btn_finish:
			doFinish();
			break;
		}
	}
	
	/**
	 * ignore action
	 */
	private void doIgnore() {
		finish();
	}
	
	/**
	 * finish action
	 */
	private void doFinish() {
		// RESULT_OK is set only here, separating Finish from Ignore or back, which leave the
		// default result.
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
