/*
 * Lists the routers found by the scan and lets the user pick one to connect to. scanResults must
 * be set before the views are bound, because the ResultsPresenter takes the list when it is built;
 * 300 ms later the presenter shows the selected results. One click shows more results, the other
 * passes the listener on to confirm the selection, and connectWifiAt lets the host change the
 * selected index.
 */
package com.calrodor.luzongguan.fragment;

import android.net.wifi.ScanResult;
import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.results.ResultsPresenter;
import com.calrodor.luzongguan.results.ResultsView;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_router_search_result)
public class RouterSearchResultFragment extends BaseFragment {
	private ResultsView presenter;
	private List<ScanResult> scanResults;
	private ResultListener listener;

	public void setScanResults(List<ScanResult> scanResults) {
		this.scanResults = scanResults;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	@Click({ R.id.more_router_layout, R.id.btn_connect })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_router_layout:
			presenter.showResults();
			break;
		case R.id.btn_connect:
			presenter.onResultSelected(listener);
			break;
		default:
			break;
		}
	}

	@AfterViews
	void initPresenter() {
		presenter = new ResultsPresenter(getActivity(), scanResults);
		// Uses a fixed 300 ms here, not the action_delay resource that the other screens use.
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				presenter.showSelectedResults();
			}
		}, 300);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.trackEventStart("RouterSearchResultFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("RouterSearchResultFragment");
	}

	/**
	 * Only updates the presenter's selected index. It needs the views bound first, because
	 * presenter is assigned in initPresenter.
	 */
	public void connectWifiAt(int pos) {
		presenter.setSelectedIndex(pos);
	}

	/**
	 * Callbacks for connecting to the Wi-Fi at a position and moving on to the internet check
	 * page.
	 */
	public interface ResultListener {
		public void connectWifi(int pos);

		public void showInternetCheckPage();
	}
}
