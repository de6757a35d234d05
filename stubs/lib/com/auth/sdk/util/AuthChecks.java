// Stand-in for the sign-in SDK's com.auth.sdk.util.AuthChecks (not served by any registry): the
// network checks before the key app's installer is downloaded, as PayConfirmListener uses them:
// isAvailable = a network is connected, isLaunchable = connected but not over Wi-Fi (the user is
// asked first), isDownloadable = connected over Wi-Fi (the download starts at once).
package com.auth.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AuthChecks {

    public static boolean isAvailable(Activity activity) {
        NetworkInfo info = activeNetwork(activity);
        return info != null && info.isConnected();
    }

    public static boolean isLaunchable(Activity activity) {
        return isAvailable(activity) && activeNetwork(activity).getType() != ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isDownloadable(Activity activity) {
        return isAvailable(activity) && activeNetwork(activity).getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
