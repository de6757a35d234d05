/*
 * Scans nearby Wi-Fi on a background thread, filters the results down to routers whose SSID
 * carries a fixed marker, and passes the remaining list to a callback in onPostExecute. The
 * callback can be supplied in the constructor or replaced with setCallback before the task
 * finishes. A null callback means the result is dropped.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;

import com.gallarel.lib.util.WifiAdmin;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.Iterator;
import java.util.List;

public class ScanLianShangRouterAroundTask extends AsyncTask<Void, Void, List<ScanResult>> {

    private Context context;
    private ScanLianShangRouterAroundTaskCallback callback;

    public ScanLianShangRouterAroundTask(Context context, ScanLianShangRouterAroundTaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setCallback(ScanLianShangRouterAroundTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<ScanResult> doInBackground(Void... params) {
        WifiAdmin wifiAdmin = new WifiAdmin(context);
        wifiAdmin.startScan();

        List<ScanResult> scanResults = wifiAdmin.getWifiList();
        // A null or empty list is returned unchanged, so the callback can receive null.
        if (scanResults != null && !scanResults.isEmpty()) {
            // 只保留未加密的 LinkSure 热点
            for (Iterator<ScanResult> iterator = scanResults.iterator(); iterator.hasNext();) {
                ScanResult scanResult = iterator.next();
                // A result is kept only if its SSID contains the marker, leading space included,
                // and isOpenNetwork returns false. A matching SSID on an open network is removed,
                // and so is any SSID without the marker.
                if (scanResult.SSID.indexOf(" LinkSure") >= 0 &&
                        !AppUtil.isOpenNetwork(scanResult)) {
                    continue;
                }

                // Removal goes through the iterator so the list can be changed while it is walked.
                // The same list object is then returned.
                iterator.remove();
            }
        }

        return scanResults;
    }

    @Override
    protected void onPostExecute(List<ScanResult> scanResults) {
        super.onPostExecute(scanResults);

        if (callback != null) {
            callback.afterScanLianShangRouterAround(scanResults);
        }
    }

    /**
     * Implemented by callers that want the filtered scan list; it is called once per completed
     * task.
     */
    public interface ScanLianShangRouterAroundTaskCallback {

        void afterScanLianShangRouterAround(List<ScanResult> scanResults);
    }
}
