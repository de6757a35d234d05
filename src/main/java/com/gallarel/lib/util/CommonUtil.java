package com.gallarel.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class CommonUtil {

    /**
     * True when the phone has a connected network of any kind.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the phone is connected to a Wi-Fi network, even while mobile data carries the traffic.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * True when url answers 200; any failure to reach it gives false.
     */
    public static boolean isAccessInternet(Context context, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(InternetUtil.redirect(url)).openConnection();
            connection.setConnectTimeout(CommonConsts.DEFAULT_TIMEOUT_CONNECTION);
            connection.setReadTimeout(CommonConsts.DEFAULT_TIMEOUT_SOCKET);
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Height of the first count items of listView's adapter and the dividers between them.
     */
    public static int getItemHeightofListView(ListView listView, int count) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; adapter != null && i < count; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        return height + listView.getDividerHeight() * Math.max(count - 1, 0);
    }

    public static void showWifiSettig(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * The exception's stack trace, causes included, as text.
     */
    public static String wholeExceptionInfo(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
