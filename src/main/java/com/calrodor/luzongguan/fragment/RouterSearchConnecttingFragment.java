/*
 * Displays the scan results, with the entry at wifiIndex marked, while a connection is in
 * progress. Both values must be set before the views are bound, because the presenter renders them
 * once at that point and later setter calls are not shown again.
 */
package com.calrodor.luzongguan.fragment;

import android.net.wifi.ScanResult;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.scanresults.ScanResultsPresenter;
import com.calrodor.luzongguan.scanresults.ScanResultsView;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_router_search_connectting)
public class RouterSearchConnecttingFragment extends BaseFragment {
	private List<ScanResult> scanResults;
	private ScanResultsView presenter;
	/**
	 * Index into scanResults that is passed to the presenter; it is 0 if setWifiIndex is never
	 * called.
	 */
	private int wifiIndex;

	public void setWifiIndex(int wifiIndex) {
		this.wifiIndex = wifiIndex;
	}

	public void setScanResults(List<ScanResult> scanResults) {
		this.scanResults = scanResults;
	}

	@AfterViews
	void initPresenter() {
		presenter = new ScanResultsPresenter(getActivity());
		presenter.showScanResults(scanResults, wifiIndex);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.trackEventStart("RouterSearchConnecttingFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("RouterSearchConnecttingFragment");
	}
}
