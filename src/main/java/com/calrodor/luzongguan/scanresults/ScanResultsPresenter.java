/*
 * Passes a scan list and an index straight to a scan-count view built in the constructor. It keeps
 * no other state.
 */
package com.calrodor.luzongguan.scanresults;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.calrodor.luzongguan.view.scancount.ScanCountView;
import com.calrodor.luzongguan.view.scancount.ScanCountViewImpl;

import java.util.List;

/**
 * 处理扫描结果显示
 */

public class ScanResultsPresenter implements ScanResultsView {
    private ScanCountView listPresenter;
    private Context context;

    public ScanResultsPresenter(Context context) {
        this.context = context;
        this.listPresenter = new ScanCountViewImpl(this.context);
    }


    @Override
    public void showScanResults(List<ScanResult> results, int index) {
        listPresenter.showResult(results, index);
    }
}
