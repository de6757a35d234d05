/*
 * A thin screen that hands its work to a GuideFinishPresenter built once the views are bound. Its
 * public methods forward the error container and the settings map to that presenter, so they work
 * only after init has run.
 */
package com.calrodor.luzongguan.activity;

import android.view.MenuItem;
import android.view.ViewGroup;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.presenter.guidefinish.GuideFinishPresenter;
import com.calrodor.luzongguan.presenter.guidefinish.GuideFinishView;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.act_guide_finish_setting)
public class GuideFinishSettingActivity extends BaseActivity {
	private static final String TAG = "GuideFinishSettingActivity";

	/**
	 * Created in init with the shared taskList; null before then.
	 */
	private GuideFinishView presenter;
	
	public ViewGroup getErrorLayer(){
		return presenter.getContainer();
	}

	@AfterViews
	void init() {
		presenter = new GuideFinishPresenter(context, taskList);
	}
	
	public Map<String, String> getSettingInfo(){
		return presenter.getParams();
	}
	
	public void setSettingInfo(Map<String, String> params){
		presenter.setParams(params);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;

		// The toolbar home button only finishes the screen.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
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
}
