/*
 * Checks on a background thread whether the phone can reach the internet and reports one boolean
 * to the callback on the main thread. The check has two stages, and both must pass: the ping
 * helper must return exactly "success", and then a fixed HTTPS page must load. The class is not a
 * BaseNetworkTask, so it has no dialog and no error routing.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MatrixCommonConts;

public class InternetAccessTask extends AsyncTask<Void, Void, Boolean> {
    private InternetAccessCallback listener;
    private Context context;

    public InternetAccessTask(Context context, InternetAccessCallback callback) {
        this.context = context;
        this.listener = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return checkInternetAccess(params);
    }

    @Override
    protected void onPostExecute(Boolean res) {
        handleResult(res);
    }

    protected Boolean checkInternetAccess(Void... params) {
        boolean conn = false;
        // Ping a public DNS server first, then confirm by loading a known site
        String pingResult = AppUtil.pingHost(MatrixCommonConts.PING_HOST);
        conn = "success".equals(pingResult);
        if (conn) {
            // This only runs when the ping passed, so a failed ping skips the page load and gives
            // false.
            conn = conn & CommonUtil.isAccessInternet(context, "https://www.wifi.com/");
        }
        return conn;
    }

    protected void handleResult(Boolean res) {
        super.onPostExecute(res);
        // With a null callback the result is simply dropped.
        if (listener != null) {
            listener.isAccessInternet(res);
        }
    }

    public interface InternetAccessCallback {
        void isAccessInternet(boolean b);
    }
}
