/*
 * Holds the scanned routers and the chosen index, and drives the search-result view.
 * setSelectedIndex records a choice and shows its SSID, and showSelectedResults redraws the list
 * around it. onResultSelected then decides whether the phone is already on an open network
 * matching the chosen router, or must connect first.
 */
package com.calrodor.luzongguan.results;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.calrodor.luzongguan.fragment.RouterSearchResultFragment;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.view.searchresult.SearchResultView;
import com.calrodor.luzongguan.view.searchresult.SearchResultViewImpl;

import java.util.List;
import java.util.Map;

/**
 * 处理搜索结果
 */

public class ResultsPresenter implements ResultsView {
    private List<ScanResult> results;
    private SearchResultView resultView;
    private Context context;
    /**
     * Starts at 0, so without a setSelectedIndex call the first result is used.
     */
    private int selectedIndex = 0;

    public ResultsPresenter(Context context, List<ScanResult> results) {
        this.context = context;
        this.results = results;
        this.resultView = new SearchResultViewImpl(this.context);
    }

    @Override
    public void showResults() {
        resultView.openRouterList(results);
    }

    @Override
    public void onResultSelected(RouterSearchResultFragment.ResultListener listener) {
        try {
            Map<String, String> currentInfo = AppUtil.getCurrentWifiInfo(context);
            ScanResult scanResult = results.get(selectedIndex);

            // No password is needed only when the current Wi-Fi SSID equals the chosen SSID,
            // ignoring case, and the network is open. For example, current "Home" with an open
            // "home" chosen goes to the internet check; any other case asks to connect to that
            // index.
            boolean needPassword = !currentInfo.get("ssid").equalsIgnoreCase(scanResult.SSID) || !AppUtil.isOpenNetwork(scanResult);

            if (!needPassword) {
                if (null != listener) listener.showInternetCheckPage();
            } else {
                if (null != listener) listener.connectWifi(selectedIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // The index is stored before the lookup. An out-of-range index therefore leaves
        // selectedIndex changed while the view is not updated.
        resultView.showFirstRouter(results.get(index).SSID);
    }

    @Override
    public void showSelectedResults() {
        resultView.showResult(results, selectedIndex);
    }
}
