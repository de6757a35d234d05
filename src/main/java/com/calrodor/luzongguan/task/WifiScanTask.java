/*
 * Scans for Wi-Fi networks on a background thread and returns only the matching secured ones to a
 * callback. Unlike the other tasks it extends AsyncTask directly. doScan starts a scan through
 * WifiAdmin, reads its list, and removes unwanted entries in place. onPostExecute passes the list
 * to the callback through notifyResult.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;

import com.gallarel.lib.util.WifiAdmin;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.Iterator;
import java.util.List;

public class WifiScanTask extends AsyncTask<Void, Void, List<ScanResult>> {
    private Context context;
    private WifiScanCallback callback;

    public WifiScanTask(Context context, WifiScanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected List<ScanResult> doInBackground(Void... params) {
        return doScan(params);
    }

    @Override
    protected void onPostExecute(List<ScanResult> scanResults) {
        notifyResult(scanResults);
    }

    protected List<ScanResult> doScan(Void... params) {
        WifiAdmin wifiAdmin = new WifiAdmin(context);
        wifiAdmin.startScan();
        // The list returned here is the one filtered and returned, so the entries are removed from
        // it directly.
        List<ScanResult> wifi_list = wifiAdmin.getWifiList();

        // Keeps only " LinkSure" networks that are not open
        if (wifi_list != null && !wifi_list.isEmpty()) {
            // The iterator's remove deletes entries during the loop without a
            // ConcurrentModificationException.
            Iterator<ScanResult> iterator = wifi_list.iterator();
            ScanResult scanResult;
            while (iterator.hasNext()) {
                scanResult = iterator.next();
                // The marker begins with a space, so it matches only after a space somewhere in
                // the SSID. An SSID that starts with the bare word, with no space before it, is
                // removed. A matching SSID is kept only when AppUtil.isOpenNetwork returns false.
                if (scanResult.SSID.indexOf(" LinkSure") >= 0 && !AppUtil.isOpenNetwork(scanResult)) {
                    continue;
                } else {
                    iterator.remove();
                }
            }
        }
        // A null or empty list skips filtering and is returned and delivered unchanged.
        return wifi_list;
    }

    protected void notifyResult(List<ScanResult> scanResults) {
        super.onPostExecute(scanResults);
        // The callback may be null, in which case the result is dropped after the base step runs.
        if (callback != null) {
            callback.onScanComplete(scanResults);
        }
    }

    public interface WifiScanCallback {
        void onScanComplete(List<ScanResult> scanResults);
    }
}
