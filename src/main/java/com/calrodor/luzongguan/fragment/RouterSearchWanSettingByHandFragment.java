/*
 * Lets the user choose the WAN connection type by hand and submit it. The PPPoE, DHCP and static
 * buttons each select a type, next submits, retry submits again and ignore shows the saved
 * settings. All of these go through a WanSettingPresenter built after the views are bound, with
 * the activity, the inherited tasks and this fragment.
 */
package com.calrodor.luzongguan.fragment;

import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.wansetting.WanSettingByHandContract;
import com.calrodor.luzongguan.wansetting.WanSettingPresenter;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_router_search_setting_by_hand)
public class RouterSearchWanSettingByHandFragment extends BaseFragment {
	private WanSettingByHandContract presenter;

	/**
	 * Every click depends on presenter, which is assigned only in initPresenter after the views
	 * are bound.
	 */
	@Click({ R.id.btn_ignore, R.id.btn_next, R.id.btn_retry, R.id.btn_pppoe, R.id.btn_dhcp, R.id.btn_static })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ignore:
			presenter.showSaved();
			break;
		case R.id.btn_pppoe:
			presenter.selectPppoe();
			break;
		case R.id.btn_dhcp:
			presenter.selectDhcp();
			break;
		case R.id.btn_static:
			presenter.selectStatic();
			break;
		case R.id.btn_next:
			presenter.submitSettings();
			break;
		case R.id.btn_retry:
			presenter.retrySubmit();
			break;
		default:
			break;
		}
	}

	@AfterViews
	void initPresenter() {
		presenter = new WanSettingPresenter(getActivity(), tasks, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.trackEventStart("RouterSearchWanSettingByHandFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("RouterSearchWanSettingByHandFragment");
	}
}
