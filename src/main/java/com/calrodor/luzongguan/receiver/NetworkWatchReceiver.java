/*
 * Listens for Wi-Fi state, Wi-Fi network-state and connectivity broadcasts, drops repeats of the
 * same event within one second, and turns the rest into cached status flags in PrefsCache. When
 * the Wi-Fi network reaches CONNECTED it starts GetUcodeTask, which reports back through the
 * ResultCallback methods that either store the returned ucode or clear the router state. Both of
 * those paths then run InternetAccessTask, whose isAccessInternet callback recomputes the
 * remote-control flag from internet access and the router flag, then asks the top activity to
 * rebuild its page. mContext holds the context of the latest broadcast and is what every later
 * callback writes through.
 */
package com.calrodor.luzongguan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.bean.RouterUcodeInfo;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.GetUcodeTask;
import com.calrodor.luzongguan.task.InternetAccessTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.LogUtil;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.HashMap;
import java.util.Map;

public class NetworkWatchReceiver extends BroadcastReceiver implements BaseNetworkTask.ResultCallback,
        InternetAccessTask.InternetAccessCallback {
    private static final String TAG = "NetworkWatchReceiver";

    /**
     * Static, so all instances share it. It maps an event key to the time in milliseconds it was
     * last accepted by shouldHandleEvent, and keys are never removed.
     */
    private static Map<String, Long> lastReceiveTime = new HashMap<>();
    /**
     * Overwritten at the start of every onReceive; task callbacks that arrive later use whichever
     * context came last.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;

        // Only these three actions are dispatched and any other action is ignored. Each handler
        // catches its own exceptions, so a bad extra does not escape onReceive.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            handleWifiState(intent);// WIFI状态
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            handleNetworkState(intent);// 网络接口状态
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            handleConnectivityChange(intent);// 连接
        }
    }

    /**
     * 处理Wifi状态改变的广播
     */
    private void handleWifiState(Intent intent) {
        try {
            // A missing extra yields 0, which equals WIFI_STATE_DISABLING and so falls to default.
            // ENABLING and DISABLING are not logged.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            // This branch only logs. Wi-Fi being switched on or off writes no cached flag; the
            // flags change only in the network-state and connectivity handlers.
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    if (shouldHandleEvent("WIFI_STATE_DISABLED", System.currentTimeMillis())) {
                        LogUtil.debug(TAG, "WIFI_STATE_DISABLED");
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    if (shouldHandleEvent("WIFI_STATE_ENABLED", System.currentTimeMillis())) {
                        LogUtil.debug(TAG, "WIFI_STATE_ENABLED");
                    }
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    if (shouldHandleEvent("WIFI_STATE_UNKNOWN", System.currentTimeMillis())) {
                        LogUtil.debug(TAG, "WIFI_STATE_UNKNOWN");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理网络状态改变的广播
     */
    private void handleNetworkState(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("networkInfo")) {
                    // "networkInfo" is the key behind the platform's EXTRA_NETWORK_INFO. A null
                    // value makes getState throw, and the catch below swallows it.
                    NetworkInfo networkInfo = (NetworkInfo) bundle.get("networkInfo");
                    NetworkInfo.State state = networkInfo.getState();
                    switch (state) {
                        case DISCONNECTED:
                            if (shouldHandleEvent("NetworkInfo_State_DISCONNECTED", System.currentTimeMillis())) {
                                LogUtil.debug(TAG, "NetworkInfo_State_DISCONNECTED");
                            }
                            break;
                        case CONNECTED:
                            // The throttle key is per state, so a CONNECTED that arrives within a
                            // second of the last accepted one is dropped entirely, including the
                            // router query.
                            if (shouldHandleEvent("NetworkInfo_State_CONNECTED", System.currentTimeMillis())) {
                                LogUtil.debug(TAG, "NetworkInfo_State_CONNECTED");
                                // Both flags are set before the asynchronous ucode lookup starts,
                                // so readers see a connected status while the query is still
                                // pending.
                                PrefsCache.setBoolean(mContext, "CACHE_STATUS_NETWORK", true);
                                PrefsCache.setBoolean(mContext, "CACHE_STATUS_WIFI", true);

                                // 网络连接后查询当前路由器的ucode
                                startRouterQuery();
                            }
                            break;
                        case SUSPENDED:
                            if (shouldHandleEvent("NetworkInfo_State_SUSPENDED", System.currentTimeMillis())) {
                                LogUtil.debug(TAG, "NetworkInfo_State_SUSPENDED");
                            }
                            break;
                        case UNKNOWN:
                            if (shouldHandleEvent("NetworkInfo_State_UNKNOWN", System.currentTimeMillis())) {
                                LogUtil.debug(TAG, "NetworkInfo_State_UNKNOWN");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理网络连接变化的广播
     */
    private void handleConnectivityChange(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("networkInfo")) {
                    NetworkInfo networkInfo = (NetworkInfo) bundle.get("networkInfo");
                    NetworkInfo.State state = networkInfo.getState();
                    switch (state) {
                        case CONNECTED:
                            // The "Connectivity_" keys are distinct from the "NetworkInfo_" keys,
                            // so one connection can pass the throttles of both handlers.
                            if (shouldHandleEvent("Connectivity_State_CONNECTED", System.currentTimeMillis())) {
                                LogUtil.debug(TAG, "Connectivity_State_CONNECTED:" + networkInfo.getTypeName());
                                // 移动网络联网且未连接WiFi时，设为远程控制
                                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                    if (!CommonUtil.isWifiConnected(mContext)) {
                                        PrefsCache.setBoolean(mContext, "CACHE_STATUS_IS_REMOTE_CONTROL", true);
                                        PrefsCache.setBoolean(mContext, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false);
                                        refreshTopActivity();
                                    }
                                }
                            }
                            break;
                        case DISCONNECTED:
                            if (shouldHandleEvent("Connectivity_State_DISCONNECTED", System.currentTimeMillis())) {
                                Log.e(TAG, "Connectivity_State_DISCONNECTED:" + networkInfo.getTypeName());
                                // The Wi-Fi flag is cleared only when Wi-Fi itself drops. The
                                // network flag is recomputed from CommonUtil.isOnline because
                                // another network, such as mobile data, may still be up.
                                if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                                    PrefsCache.setBoolean(mContext, "CACHE_STATUS_WIFI", false);
                                }
                                PrefsCache.setBoolean(mContext, "CACHE_STATUS_NETWORK", CommonUtil.isOnline(mContext));
                                refreshTopActivity();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * topActivity is a static field on the application. pageInit lets the visible screen redraw
     * from the cached flags just written.
     */
    private void refreshTopActivity() {
        if (CalroDorApplication.topActivity != null) {
            CalroDorApplication.topActivity.pageInit();
        }
    }

    /**
     * 判断是否处理这条连接事件，超过1秒间隔的事件才进行处理<br/>
     * 事件广播会多次触发相同事件
     */
    private boolean shouldHandleEvent(String action, long receiveTime) {
        // Trace for key X: an event at 5000 ms is stored and handled. One at 5600 gives interval
        // 600 and is rejected, leaving 5000 stored. One at 6200 gives 1200 and is handled.
        // Rejected events never refresh the timestamp, so a stream every 600 ms has every other
        // event accepted.
        boolean shouldHandle = false;
        if (!lastReceiveTime.containsKey(action)) {
            lastReceiveTime.put(action, receiveTime);
            shouldHandle = true;
        } else {
            long interval = receiveTime - lastReceiveTime.get(action);
            if (interval >= 1000) {
                lastReceiveTime.put(action, receiveTime);
                shouldHandle = true;
            }
        }
        return shouldHandle;
    }

    /**
     * 查询当前路由器的ucode
     */
    private void startRouterQuery() {
        // Each accepted CONNECTED event builds a new task with no dialog. It runs on the shared
        // thread-pool executor rather than AsyncTask's serial default, and its results come back
        // to this receiver's callback methods.
        GetUcodeTask task = new GetUcodeTask(mContext);
        task.setCallback(this);
        task.setShowDialog(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 查询路由器ucode的回调处理
     */
    private void handleRouterInfo(Map<String, Object> responseBodyMap) {
        try {
            // A failed conversion or a null router throws into the catch, which treats it the same
            // as an empty ucode by clearing the router state.
            RouterUcodeInfo router = AppUtil.fromMapResponseBody(responseBodyMap,
                    RouterUcodeInfo.class);
            final String ucode = router.getUcode();
            if (!TextUtils.isEmpty(ucode)) {
                applyUcode(ucode);
            } else {
                clearRouterState();
            }
        } catch (Exception e) {
            e.printStackTrace();
            clearRouterState();
        }
    }

    private void applyUcode(String ucode) {
        // A non-empty ucode sets CACHE_STATUS_IS_LIANSHANG_ROUTER. The remote-control value chosen
        // below lasts only until isAccessInternet recomputes it.
        PrefsCache.setBoolean(mContext, "CACHE_STATUS_IS_LIANSHANG_ROUTER", true);

        // 是否绑定关系有改变
        String boundUcode = PrefsCache.getString(mContext, "CURRENT_UCODE", "");
        // Remote control is set when the new ucode differs from the stored one. For example,
        // stored "A" and returned "B" gives true, and "B" is then stored, so a later lookup
        // returning "B" gives false.
        boolean isSame = ucode.equals(boundUcode);
        PrefsCache.setBoolean(mContext, "CACHE_STATUS_IS_REMOTE_CONTROL", !isSame);

        // 更新ucode
        PrefsCache.setString(mContext, "CURRENT_UCODE", ucode);

        // The location upload happens only on this path, where a ucode was found.
        AppUtil.uploadLastKnownLocation(mContext);

        checkInternet();
    }

    /**
     * Reached on an empty ucode, a parse failure and every GetUcodeTask error callback except
     * timeout. It marks the device as not on the router, assumes remote control and nulls the
     * stored ucode, then still checks internet access so that flag is refreshed.
     */
    private void clearRouterState() {
        PrefsCache.setBoolean(mContext, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false);

        PrefsCache.setBoolean(mContext, "CACHE_STATUS_IS_REMOTE_CONTROL", true);
        // 更新ucode
        PrefsCache.setString(mContext, "CURRENT_UCODE", null);

        checkInternet();
    }

    private void checkInternet() {
        // 检查有没有网
        InternetAccessTask iatask = new InternetAccessTask(mContext, this);
        iatask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * These callbacks act only for GetUcodeTask. InternetAccessTask reports through
     * isAccessInternet instead.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> responseMap) {
        if (task instanceof GetUcodeTask) {
            clearRouterState();
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> responseBodyMap) {
        if (task instanceof GetUcodeTask) {
            handleRouterInfo(responseBodyMap);
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        if (task instanceof GetUcodeTask) {
            clearRouterState();
        }
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        if (task instanceof GetUcodeTask) {
            clearRouterState();
        }
    }

    /**
     * A timeout leaves the router flags as they were and starts no internet check, unlike the
     * other error callbacks.
     */
    @Override
    public void onConnectTimeoutError(AsyncTask task) {

    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        if (task instanceof GetUcodeTask) {
            clearRouterState();
        }
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
        if (task instanceof GetUcodeTask) {
            clearRouterState();
        }
    }

    @Override
    public void isAccessInternet(boolean result) {
        // The result is written and then read back. Remote control is true only with internet
        // access and no router flag: access and router gives false, access without router gives
        // true, and no access gives false either way.
        PrefsCache.setBoolean(mContext, "CACHE_STATUS_IS_ACCESS_INTERNET", result);

        // 可访问互联网且当前不在该品牌路由器下时，为远程控制
        boolean isInternetAccess = PrefsCache.getBoolean(mContext, "CACHE_STATUS_IS_ACCESS_INTERNET", false);
        boolean isRemoteControl = isInternetAccess && !PrefsCache.getBoolean(mContext,
                "CACHE_STATUS_IS_LIANSHANG_ROUTER", false);

        PrefsCache.setBoolean(mContext, "CACHE_STATUS_IS_REMOTE_CONTROL", isRemoteControl);
        LogUtil.debug(TAG, "isAccessInternet:" + result);

        refreshTopActivity();
    }
}
