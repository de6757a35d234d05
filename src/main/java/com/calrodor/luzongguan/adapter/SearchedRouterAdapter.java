package com.calrodor.luzongguan.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Lists the routers found by the search by SSID, in the rows of ScannedRouterAdapter, and reports
 * row taps through OnSearchedRouterClickListener.
 */
public class SearchedRouterAdapter extends ScannedRouterAdapter {

    public interface OnSearchedRouterClickListener extends ScannedRouterClickListener {
    }

    public SearchedRouterAdapter(Context context, List<ScanResult> data) {
        super(context, data);
    }
}
