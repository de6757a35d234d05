/*
 * Static helpers for an Android router-management app: Wi-Fi and network inspection, dialog,
 * button and view styling, formatting of sizes, uptimes, addresses and chart times, remote router
 * control over MQTT, update installation and tracking of open activities. The class has no fields;
 * shared state lives in PrefsCache (cookies and CACHE_STATUS_* flags), GlobalAttributes.Attribute
 * (current router and bound list) and static members of CalroDorApplication (MQTT client, service,
 * timeout timer and activity list). Incoming event JSON flows from parseMessageToMap to
 * buildEventParams, which picks one per-type builder that writes content and notification_content
 * entries. Outgoing commands flow through publishCommand, which checks account and router in
 * buildMessageJson, publishes on a worker thread and posts callbacks to the main thread through
 * MainHandler. Many methods catch exceptions and return a default value instead of throwing.
 */
package com.calrodor.luzongguan.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gallarel.lib.enumeration.InternetConnectType;
import com.gallarel.lib.enumeration.InternetMethod;
import com.gallarel.lib.util.CommonUtil;
import com.gallarel.lib.util.WifiAdmin;
import com.gallarel.lib.widget.CustomIpAddress;
import com.nulabinc.zxcvbn.Strength;
import com.nulabinc.zxcvbn.Zxcvbn;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.CloudAccountLoginActivity_;
import com.calrodor.luzongguan.activity.HomeActivity;
import com.calrodor.luzongguan.activity.RouterLoginActivity_;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.bean.BaseRCEventMessage;
import com.calrodor.luzongguan.bean.BaseRCEventMessageCmd;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.ChartDataValueItem;
import com.calrodor.luzongguan.bean.ChartStackedDataValueItem;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.MessageSendModel;
import com.calrodor.luzongguan.bean.MessageSendRequest;
import com.calrodor.luzongguan.bean.RCOverLoadFlowEventBody;
import com.calrodor.luzongguan.bean.RCOverLoadFlowEventMessage;
import com.calrodor.luzongguan.bean.RCPingEventInfo;
import com.calrodor.luzongguan.bean.RCPingEventMessage;
import com.calrodor.luzongguan.bean.RCRomUpgradeEventInfo;
import com.calrodor.luzongguan.bean.RCRomUpgradeEventMessage;
import com.calrodor.luzongguan.bean.RCWifiClientDownEventInfo;
import com.calrodor.luzongguan.bean.RCWifiClientDownEventMessage;
import com.calrodor.luzongguan.bean.RCWifiClientUpEventInfo;
import com.calrodor.luzongguan.bean.RCWifiClientUpEventMessage;
import com.calrodor.luzongguan.bean.RCWifiEventInfo;
import com.calrodor.luzongguan.bean.RCWifiEventMessage;
import com.calrodor.luzongguan.bean.RouterItem;
import com.calrodor.luzongguan.level.Level;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.model.db.RemoteControlMessage;
import com.calrodor.luzongguan.receiver.WifiStateChangeListener;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.task.GeoInfoUploadTask;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.CustomImageView;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.SwitchView;
import com.calrodor.luzongguan.widget.ToastDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public class AppUtil {

    /**
     * The cast is unchecked, so an activity whose application object is some other class throws
     * ClassCastException.
     */
    public static CalroDorApplication getCalroDorApplication(Activity activity) {
        return (CalroDorApplication)activity.getApplication();
    }

    /**
     * Chooses a display label for each of the three connection methods; any other method keeps the
     * initial value, and a null argument throws NullPointerException from equals.
     */
    public static String getInternetMethodLabel(InternetMethod internetMethod) {
        String displayText = "";
        if (internetMethod.equals(InternetMethod.PPPOE)) {
            displayText = "";
        } else if (internetMethod.equals(InternetMethod.DHCP)) {
            displayText = "";
        } else if (internetMethod.equals(InternetMethod.STATIC)) {
            displayText = "";
        }
        return displayText;
    }

    /**
     * With no active network getActiveNetworkInfo returns null; the NullPointerException is caught
     * and TYPE_NONE comes back. Any other transport, such as Ethernet, also yields TYPE_NONE.
     */
    public static InternetConnectType getInternetConnectType(Context context) {
        InternetConnectType connectType = InternetConnectType.TYPE_NONE;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                connectType = InternetConnectType.TYPE_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                connectType = InternetConnectType.TYPE_MOBILE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectType;
    }

    /**
     * Dismisses on the main thread after the action_delay_500 resource delay; dismissDialog makes
     * the call harmless if the dialog is null or already closed when the runnable fires.
     */
    public static void dismissDialogDelayed(Context context, final Dialog dialog) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog(dialog);
            }
        }, context.getResources().getInteger(R.integer.action_delay_500));
    }

    /**
     * The isShowing guard lets callers dismiss repeatedly, or from several delayed posts, without
     * error.
     */
    public static void dismissDialog(Dialog dialog) {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissDialogWithDefaultDelay(Dialog dialog) {
        dismissDialogAfter(dialog, 0);
    }

    /**
     * A delay of 0 means the default and becomes 500 ms, which is why
     * dismissDialogWithDefaultDelay passes 0; any other value is used as given, in milliseconds.
     */
    private static void dismissDialogAfter(final Dialog dialog, int delay) {
        if (delay == 0) delay = 500;
        final int finalDelay = delay;
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog(dialog);
            }
        }, finalDelay);

    }

    /**
     * Both overloads replace whatever sits in R.id.container, so the activity layout must contain
     * that id. commit() runs asynchronously and, like any commit, throws IllegalStateException
     * once the activity has saved its state. With animation the new fragment pushes in from the
     * right while the old one leaves to the left.
     */
    public static void replaceFragment(AppCompatActivity activity, android.support.v4.app.Fragment fragment, boolean needAnimation) {
        if(needAnimation) {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.push_in_right, R.anim.push_out_left) // 稍微自定义一下动画效果
                    .replace(R.id.container, fragment) // 必须是android.support.v4.app.Fragment
                    .commit();
        } else {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment) // 必须是android.support.v4.app.Fragment
                    .commit();
        }
    }

    /**
     * replace fragment
     * @param activity FragmentActivity from android.support.v4.app.FragmentActivity
     * @param fragment Fragment from android.support.v4.app.Fragment
     * @param needAnimation if true the fragment change has animation, otherwise no animation
     */
    public static void replaceFragment(FragmentActivity activity, android.support.v4.app.Fragment fragment, boolean needAnimation) {
        if(needAnimation) {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.push_in_right, R.anim.push_out_left) // 稍微自定义一下动画效果
                    .replace(R.id.container, fragment) // 必须是android.support.v4.app.Fragment
                    .commit();
        } else {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment) // 必须是android.support.v4.app.Fragment
                    .commit();
        }
    }

    public static String getStringRes(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * Calls every public method whose name starts with get, inherited ones included, and keys each
     * result by the rest of the name with its first letter lowered: getUserName gives userName,
     * getX gives x. Any name starting with getClass is skipped, not only getClass itself, and a
     * later key that lowers to the same text overwrites the earlier one.
     */
    public static Map<String, Object> toGetterMap(Object obj) throws IllegalAccessException, InvocationTargetException {
        Method[] methods = obj.getClass().getMethods();
        Map<String, Object> map = new HashMap<>();
        for (Method method : methods) {
            if (method.getName().startsWith("get") && !method.getName().startsWith("getClass")) {
                Object value = method.invoke(obj);
                String attrName = method.getName().substring(3);
                if (attrName.length() > 1) {
                    attrName = attrName.substring(0, 1).toLowerCase() + attrName.substring(1);
                } else {
                    attrName = attrName.toLowerCase();
                }
                map.put(attrName, value);
            }
        }
        return map;
    }

    /**
     * True for a null result, or when the SSID starts at index 0 with the space-led prefix literal
     * and contains FREE in no letter case; an SSID holding the prefix further in does not count.
     */
    public static boolean isLinkSureHotspot(ScanResult result) {
        return result == null || (result.SSID.indexOf(" LinkSure") == 0
                && result.SSID.toUpperCase().indexOf("FREE") < 0);
    }

    public static boolean isOpenNetwork(ScanResult result) {
        return result != null && (result.capabilities.replace("", "").trim().length() == 0
                || result.capabilities.replace("", "").trim().length() == 0);
    }

    /**
     * Returns bssid, currentMac, ssid and gateway, and mirrors the MAC, the upper-cased BSSID and
     * the SSID into PrefsCache. The map is created first and is never null. Only
     * NullPointerException is caught: with a null BSSID all four keys are already in the map, but
     * only the MAC has been cached when toUpperCase throws.
     */
    public static Map<String, String> getCurrentWifiInfo(Context context) {
        Map<String, String> wifiInfoMap = null;
        try {
            wifiInfoMap = new HashMap<>();
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            wifiInfoMap.put("bssid", wifiInfo.getBSSID());
            wifiInfoMap.put("currentMac", getWlan0MacAddress());
            // WifiInfo wraps an SSID that decodes as UTF-8 in double quotes; removeSubstrings
            // strips them, and as a regex the quote matches only itself.
            wifiInfoMap.put("ssid", removeSubstrings(wifiInfo.getSSID(), "\""));
            wifiInfoMap.put("gateway", formatIpAddress(wifiManager.getDhcpInfo().gateway));
            PrefsCache.setString(context, "CACHE_CURRENT_MAC", wifiInfoMap.get("currentMac"));
            PrefsCache.setString(context, "CACHE_CURRENT_BSSID", wifiInfoMap.get("bssid").toUpperCase());
            PrefsCache.setString(context, "CACHE_CURRENT_SSID", wifiInfoMap.get("ssid"));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return wifiInfoMap;
    }

    /**
     * Starts a scan, then takes the first result whose SSID equals the connected SSID exactly;
     * null comes back when nothing matches or the list is empty. Matching is by name only, so
     * among access points sharing an SSID the first in the list wins.
     */
    public static ScanResult findCurrentScanResult(Context context) {
        Map<String, String> wifiInfo = getCurrentWifiInfo(context);
        WifiAdmin wifiAdmin = new WifiAdmin(context);
        wifiAdmin.startScan();
        List<ScanResult> results = wifiAdmin.getWifiList();
        if (null != results && !results.isEmpty()) {
            for (ScanResult result : results) {
                if (result.SSID.equals(wifiInfo.get("ssid"))) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Returns the hardware address of the interface named wlan0 as lowercase hex pairs joined by
     * colons. An empty string comes back when no such interface exists, when it reports no
     * hardware address, or on any exception.
     */
    public static String getWlan0MacAddress() {
        String macAddress = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Masking with 0xFF turns a signed byte such as -1 into 255, so toHexString
                    // gives "ff" rather than "ffffffff"; values below 0x10 get a leading zero, so
                    // 0x0A becomes "0a".
                    int intTmp = aMac & 0xFF;
                    String hex = intTmp < 0x10 ? "0" + Integer.toHexString(intTmp) : Integer.toHexString(intTmp);
                    buf.append(hex).append(":");
                }
                // Drops the trailing colon the loop leaves after the last pair.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                macAddress = buf.toString();
                break;
            }
        } catch (Exception ex) {
            // ignore it
        }
        return macAddress;
    }

    /**
     * The gateway comes from the current Wi-Fi DHCP info; formatIpAddress already yields an empty
     * string for a zero gateway, and a null map or empty entry also gives an empty string.
     */
    public static String getGatewayAddress(Context context) {
        Map<String, String> map = getCurrentWifiInfo(context);
        return !(null == map || TextUtils.isEmpty(map.get("gateway"))) ? map.get("gateway") : "";
    }

    /**
     * Side effect first: when a current router exists, its isLocal flag is inverted into
     * CACHE_STATUS_IS_REMOTE_CONTROL, so the cached flag follows the router; with no current
     * router the last cached flag is reused. The result is true only when a server cookie is
     * cached and that flag is true.
     */
    public static boolean isRemoteControlActive(Context context) {
        if (null != GlobalAttributes.Attribute.currentRouter) {
            PrefsCache.setBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL", !GlobalAttributes.Attribute.currentRouter.isLocal());
        }
        return !(TextUtils.isEmpty(PrefsCache.getString(context, "CACHE_SERVER_COOKIE", null))
                        || !PrefsCache.getBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL", false));
    }

    /**
     * Ready means active plus every check in checkInternetAndRouterStatus passing with no tip
     * view: online, internet access cached, routers bound, and a current router that is online.
     */
    public static boolean isRemoteControlReady(Context context) {
        return isRemoteControlActive(context) && checkInternetAndRouterStatusNoView(context);
    }

    /**
     * Trims once, then removes every match of each argument in turn. The arguments are regular
     * expressions handed to replaceAll, so "." would erase every character. Null or empty input,
     * or no arguments, returns the input untouched and untrimmed.
     */
    public static String removeSubstrings(String s, String... subs) {
        if (subs.length == 0 || TextUtils.isEmpty(s)) return s;
        s = s.trim();
        for (String sub : subs) {
            s = s.replaceAll(sub, "");
        }
        return s;
    }

    public static String formatIpAddress(int ipAddress) {
        if (ipAddress == 0) return "";
        return ((ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff) + "."
                + ((ipAddress >> 24) & 0xff));
    }

    /**
     * Stretches the dialog to the full screen width and places it by gravity; a height or y of 0
     * leaves the window's current value. The context must be an Activity or the cast throws
     * ClassCastException, and the dialog's window must exist.
     */
    public static void setDialogLayout(Context mContext, Dialog dialog, int gravity, int height, int y) {
        Window dialogWindow = dialog.getWindow();
        int screenWidth = CommonUtil.getScreenWidth((Activity)mContext);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screenWidth;
        lp.gravity = gravity;
        if (y != 0) {
            lp.y = y;
        }
        if (height != 0) {
            lp.height = height;
        }
        dialogWindow.setAttributes(lp);
    }

    public static void setDialogLayoutDefault(Context mContext, Dialog dialog, int gravity, int height) {
        setDialogLayout(mContext, dialog, gravity, height, 0);
    }

    /**
     * Same effect as setDialogLayout with bottom gravity and no height or offset change.
     */
    public static void setDialogBottomFullWidth(Context mContext, Dialog dialog) {
        int screenWidth = CommonUtil.getScreenWidth((Activity)mContext);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screenWidth;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Centres the dialog at 80 percent of the screen width, truncated: on a 1080 px wide screen
     * lp.width becomes 864.
     */
    public static void setDialogCenterWidth(Context mContext, Dialog dialog) {
        int screenWidth = CommonUtil.getScreenWidth((Activity)mContext);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int)(screenWidth * 0.8);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; returns 0 when that resource
     * does not exist.
     */
    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Nothing happens when no view holds focus, since hiding needs a window token; with
     * HIDE_NOT_ALWAYS a keyboard shown with SHOW_FORCED stays up.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View focusView = activity.getCurrentFocus();

        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The dialog cannot be cancelled by touching outside; its window animation and full-width
     * bottom layout are applied after show(). The caller owns the returned dialog and must dismiss
     * it, for example through dismissDialog.
     */
    public static BottomProgressDialog showBottomActionDialog(Context context, String actionTitle) {
        BottomProgressDialog actionDialog = new BottomProgressDialog(context, R.style.BottomActionPopDialog, actionTitle);
        actionDialog.setCanceledOnTouchOutside(false);
        actionDialog.show();
        actionDialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context, actionDialog);
        return actionDialog;
    }

    /**
     * Maps the zxcvbn score of 0 to 4: 0 is LOW, 1 and 2 MIDDLE, 3 and 4 HIGH. A null or empty
     * password stays LOW without running the estimator, and any unexpected score also falls to
     * LOW.
     */
    public static Level getPasswordStrength(String password) {
        Level level = Level.LOW;
        if (!TextUtils.isEmpty(password)) {
            Zxcvbn zxcvbn = new Zxcvbn();
            Strength strength = zxcvbn.measure(password);
            int score = strength.getScore();
            switch (score) {
                case 0:
                    level = Level.LOW;
                    break;
                case 1:
                case 2:
                    level = Level.MIDDLE;
                    break;
                case 3:
                case 4:
                    level = Level.HIGH;
                    break;
                default:
                    level = Level.LOW;
                    break;
            }
        }
        return level;
    }

    /**
     * Raw zxcvbn score, 0 for null or empty input without running the estimator.
     */
    public static int getPasswordScore(String password) {
        if (TextUtils.isEmpty(password)) return 0;
        Zxcvbn zxcvbn = new Zxcvbn();
        Strength strength = zxcvbn.measure(password);
        return strength.getScore();
    }

    /**
     * Splits seconds into whole days, hours and minutes and drops the seconds: 90061 gives 1 day
     * (90061 / 86400), 1 hour (90061 % 86400 = 3661, / 3600 = 1) and 1 minute (90061 % 3600 = 61,
     * / 60 = 1).
     */
    public static String formatUptimeShort(long secondsUp) {
        StringBuilder sb = new StringBuilder();
        long days = secondsUp / 86400L;
        long hours = (secondsUp % 86400L) / 3600L;
        long minutes = (secondsUp % 3600L) / 60L;
        sb.append(days).append("").append(hours).append("").append(minutes).append("");
        return sb.toString();
    }

    /**
     * Same split plus seconds, but zero parts are left out: 3605 gives only the hour part (1) and
     * the second part (5). When every part is zero a fallback text is appended, and a closing
     * suffix is always added.
     */
    public static String formatUptime(long secondsUp) {
        StringBuilder uptime = new StringBuilder();
        long days = secondsUp / 86400;
        long hours = (secondsUp % 86400) / 3600;
        long minutes = (secondsUp % 3600) / 60;
        long seconds = secondsUp % 60;
        if (days != 0) uptime.append(days).append("");
        if (hours != 0) uptime.append(hours).append("");
        if (minutes != 0) uptime.append(minutes).append("");
        if (seconds != 0) uptime.append(seconds).append("");
        if (uptime.length() == 0) uptime.append("");
        uptime.append("");
        return uptime.toString();
    }

    /**
     * Finds the largest power of two that keeps both decoded dimensions at or above the request.
     * The options must already hold outWidth and outHeight, as after a decode with
     * inJustDecodeBounds. Example: 4000x3000 for 1000x750 halves to 2000x1500; 2000 > 1000 and
     * 1500 > 750, so the size becomes 2; 2000 / 2 = 1000 is not greater, so 2 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            while ((halfWidth / inSampleSize) > reqWidth && (halfHeight / inSampleSize) > reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Disabled look: grey background drawable, opaque light grey text (0xffd2d2d2) and
     * setEnabled(false), the inverse of setButtonEnabled.
     */
    public static void setButtonDisabled(Context context, Button button) {
        AppUtil.setViewBackground(context, button, R.drawable.bg_normal_button_disabled);
        button.setTextColor(0xffd2d2d2);
        button.setEnabled(false);
    }

    /**
     * Starts the button disabled, then attaches a listener to each supported input so the first
     * change in any of them enables it. Nothing here disables it again and the listeners do not
     * look at content. Password widgets are watched through their inner EditText and IP widgets
     * through each child field; views of other types are ignored.
     */
    public static void bindButtonEnableState(final Context context, final Button button, List<View> views) {
        setButtonDisabled(context, button);
        if (null == views || views.isEmpty()) return;
        for (View view : views) {
            if (view instanceof EditText || view instanceof CustomPasswordWidget) {
                EditText edittextWidget;
                if (view instanceof EditText) {
                    edittextWidget = (EditText)view;
                } else {
                    CustomPasswordWidget passwordView = (CustomPasswordWidget)view;
                    edittextWidget = passwordView.getPasswordInput();
                }
                bindEditTextWatcher(context, edittextWidget, button);
            } else if (view instanceof SwitchView) {
                SwitchView switchView = (SwitchView)view;
                bindSwitchListener(context, switchView, button);
            } else if (view instanceof AppCompatCheckBox) {
                AppCompatCheckBox checkBox = (AppCompatCheckBox)view;
                bindCheckBoxListener(context, checkBox, button);
            } else if (view instanceof CustomIpAddress) {
                CustomIpAddress customIpAddress = (CustomIpAddress)view;
                List<EditText> ipChildren = customIpAddress.getChildEditText();
                for (EditText editText : ipChildren) {
                    bindEditTextWatcher(context, editText, button);
                }
            }
        }
    }

    /**
     * SwitchView.StateChangeListener is passed to setOnCheckedChangeListener, so for a check box
     * only onCheckedChanged fires and enables the button. This replaces any checked-change
     * listener the box already had.
     */
    private static void bindCheckBoxListener(final Context context, AppCompatCheckBox checkBox, final Button button) {
        SwitchView.StateChangeListener stateChangeListener = new SwitchView.StateChangeListener() {
            @Override
            public void onStateChangeListener(boolean isSelected) {

            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppUtil.setButtonEnabled(context, button);
            }
        };
        checkBox.setOnCheckedChangeListener(stateChangeListener);
    }

    /**
     * For SwitchView the roles swap: its own onStateChangeListener callback enables the button,
     * and onCheckedChanged stays empty.
     */
    private static void bindSwitchListener(final Context context, final SwitchView switchView, final Button button) {
        SwitchView.StateChangeListener stateChangeListener = new SwitchView.StateChangeListener() {
            @Override
            public void onStateChangeListener(boolean isSelected) {
                AppUtil.setButtonEnabled(context, button);
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        };
        switchView.setStateChangeListener(stateChangeListener);
    }

    /**
     * addTextChangedListener adds rather than replaces, so binding the same field twice stacks two
     * watchers; each enables the button on every edit.
     */
    private static void bindEditTextWatcher(final Context context, EditText editText, final Button button) {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                AppUtil.setButtonEnabled(context, button);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        editText.addTextChangedListener(textWatcher);
    }

    public static void setButtonEnabled(Context context, Button button) {
        AppUtil.setViewBackground(context, button, R.drawable.bg_normal_button);
        button.setTextColor(Color.WHITE);
        button.setEnabled(true);
    }

    /**
     * Public form of the watcher that bindEditTextWatcher attaches: every text change enables the
     * button.
     */
    public static void bindTextWatcher(final Context context, EditText editText, final Button button) {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                AppUtil.setButtonEnabled(context, button);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };

        editText.addTextChangedListener(textWatcher);
    }

    /**
     * A null or empty list is ignored; each task goes through cancelTask, so null entries and
     * finished tasks are skipped.
     */
    public static void cancelAllTasks(List<AsyncTask> asyncTasks) {
        if(null == asyncTasks || asyncTasks.isEmpty()) return;
        for (AsyncTask asyncTask : asyncTasks) {
            cancelTask(asyncTask);
        }
    }

    /**
     * cancel(true) may interrupt a running doInBackground, and onCancelled then runs in place of
     * onPostExecute.
     */
    public static void cancelTask(AsyncTask asyncTask) {
        if (null != asyncTask && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
    }

    /**
     * Converts bytes to kilobits (times 8, divided by 1024), rounds with the pattern and parses
     * the text back: 1536 bytes with "0.00" gives 12.0. The pattern must not use grouping, since
     * parseDouble rejects text like "1,234".
     */
    public static double formatKilobits(long bytes, String pattern) {
        // Formatted with '.' as the decimal separator in every locale, as parseDouble reads it.
        DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(bytes * 1.0 * 8 / 1024));
    }

    /**
     * The inverse scaling, kilobits divided by 8 and multiplied by 1024: 12 gives 1536.0; the same
     * pattern rule applies as in formatKilobits.
     */
    public static double toBytesFromKilobits(double kb, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(kb * 1.0 / 8 * 1024));
    }

    /**
     * The power of 1024 comes from the base-1024 logarithm, truncated: 1536 gives digitGroups 1,
     * so 1536 / 1024 prints as "1.5" followed by the unit at index 1. Zero or negative sizes
     * return early, since the logarithm would be undefined. The number uses the default locale's
     * separators, unlike formatKilobits.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "";
        final String[] units = new String[]{"", "", "", ""};
        int digitGroups = (int)(Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Same computation with a fifth unit, so one more power of 1024 can be labelled.
     */
    public static String formatFileSizeLarge(long size) {
        if (size <= 0) return "";
        final String[] units = new String[]{"", "", "", "", ""};
        int digitGroups = (int)(Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Measures with UNSPECIFIED in both directions, so the height is what the view wants with no
     * parent limit; match_parent and the parent's size play no part.
     */
    public static int measureViewHeight(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }

    /**
     * Returns 0 on devices with a permanent menu key or when the platform dimension is missing;
     * otherwise the platform's navigation_bar_height in pixels.
     */
    public static int getNavigationBarHeight(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0 && !hasMenuKey) {
            return context.getResources().getDimensionPixelSize(id);
        } else {
            return 0;
        }
    }

    /**
     * Reads actionBarSize from the context's theme, the platform attribute from API 11 and the
     * app's own attribute below it; returns -1 when the theme defines no size.
     */
    public static int getActionBarHeight(Context context) {
        int[] abSzAttr = null;
        if (Build.VERSION.SDK_INT >= 11) {
            abSzAttr = new int[] {android.R.attr.actionBarSize};
        } else {
            abSzAttr = new int[] {R.attr.actionBarSize};
        }
        TypedArray typedArray = context.obtainStyledAttributes(abSzAttr);
        return typedArray.getDimensionPixelSize(0, -1);
    }

    /**
     * The ToastDialog cannot be cancelled by touching outside, and a dim amount of 0 leaves the
     * screen behind it undimmed; the duration is handed to ToastDialog.
     */
    public static ToastDialog showCustomPopDialog(Context context, String customPopContent, int duration) {
        ToastDialog customPopDialog = new ToastDialog(context, R.style.CustomDialog_CustomPop, customPopContent, duration);
        customPopDialog.setCanceledOnTouchOutside(false);
        customPopDialog.show();
        customPopDialog.getWindow().setDimAmount(0f);
        return customPopDialog;
    }

    /**
     * Same as showCustomPopDialog without a duration argument.
     */
    public static ToastDialog showCustomDialog(Context context, String customPopContent) {
        ToastDialog customPopDialog = new ToastDialog(context, R.style.CustomDialog_CustomPop, customPopContent);
        customPopDialog.setCanceledOnTouchOutside(false);
        customPopDialog.show();
        customPopDialog.getWindow().setDimAmount(0f);
        return customPopDialog;
    }

    /**
     * Uses the action_delay_2000 resource as the duration; checkCloudAccountAndRouter,
     * isOnlineOrShowError and showResponseError report their messages through here.
     */
    public static ToastDialog showCustomDialogWithDefaultDelay(Context context, String customPopContent) {
        int defaultDelay = context.getResources().getInteger(R.integer.action_delay_2000);
        return showCustomPopDialog(context, customPopContent, defaultDelay);
    }

    public static String getDeviceModel() {
        final Build build = new Build();
        return build.MODEL;
    }

    /**
     * cancel stops future runs and purge drops cancelled tasks from the queue; null is ignored. A
     * cancelled Timer cannot be scheduled again, so callers need a new one.
     */
    public static void cancelTimer(Timer timer) {
        if (null != timer) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Null in gives null out; a null element throws NullPointerException from toString.
     */
    public static String[] toStringArray(Object[] arr) {
        if (null == arr) return null;
        String[] strings = new String[arr.length];
        int i = 0;
        for (Object object : arr) {
            strings[i++] = object.toString();
        }
        return strings;
    }

    /**
     * Package info of this app with no extra flags; throws NameNotFoundException when the package
     * cannot be resolved.
     */
    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * True only when external storage is mounted and more than 10 KB is free; availSize is in KB,
     * so 3 free blocks of 4096 bytes give 12288 / 1024 = 12, which passes. The long block
     * accessors are used from API 18 and the int ones before, and the single & evaluates both
     * sides.
     */
    public static boolean hasEnoughStorage() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        StatFs sf = new StatFs(sdPath);
        long blockSize, availCount;
        if (Build.VERSION.SDK_INT >= 18) {
            availCount = sf.getAvailableBlocksLong();
            blockSize = sf.getBlockSizeLong();
        } else {
            availCount = sf.getAvailableBlocks();
            blockSize = sf.getBlockSize();
        }
        long availSize = (availCount * blockSize) / 1024;
        return (availSize > 10 & sdCardExist);
    }

    public static boolean matchesRegex(String url) {
        final Pattern p = Pattern.compile("");
        final Matcher m = p.matcher(url);
        return m.matches();
    }

    public static boolean isValidIpAddress(String ipAddress) {
        return ipAddress.length() >= 7 && ipAddress.length() <= 15 && !"".equals(ipAddress)
                ? Pattern.compile("").matcher(ipAddress).find()
                :  false;
    }

    /**
     * Falls back to Settings.Secure.ANDROID_ID when the telephony id is null or empty. getDeviceId
     * needs the READ_PHONE_STATE permission. The result becomes the from field and part of the
     * message id in buildMessageJson.
     */
    public static String getDeviceId(Context context) {
        String id;
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        id = telephonyManager.getDeviceId();
        if(TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    /**
     * Draws digits 0 to 9 into a set until it holds len of them, so every digit is distinct and
     * len must not exceed 10. The string's order follows HashSet iteration, not draw order;
     * buildMessageJson asks for 4.
     */
    public static String generateRandomDigits(int len) {
        Set<Integer> digitSet = new HashSet<>();
        Random random = new Random();
        while (digitSet.size() < len) {
            digitSet.add(random.nextInt(10));
        }
        Iterator<Integer> digitIter = digitSet.iterator();
        String digits = "";
        while(digitIter.hasNext()) {
            digits += digitIter.next();
        }
        return digits;
    }

    /**
     * Two checks in order: an online cloud account, then a current router with a non-empty ucode.
     * A failure shows a toast, and a failed account check skips the router check. The map always
     * holds isAvailable; router is put only when the second check passes, and any exception counts
     * as unavailable.
     */
    public static Map<String, Object> checkCloudAccountAndRouter(Context context) {
        Map<String, Object> resultMap = new HashMap<>();
        boolean isAvailable = true;
        try {
            // 检查云账户
            CloudAccountInfo onlineAccount = CloudAccountInfo.findOnlineAccount();

            if (null == onlineAccount) {
                AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_none_login));
                isAvailable &= false;
            } else {
                isAvailable &= true;
            }

            // 检查当前路由器
            if (isAvailable) {
                RouterItem currentRouter = GlobalAttributes.Attribute.currentRouter;
                if (null != currentRouter && !TextUtils.isEmpty(currentRouter.getUcode())) {
                    resultMap.put("router", currentRouter);
                    isAvailable &= true;
                } else {
                    AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.alert_current_router_is_illegal));
                    isAvailable &= false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isAvailable &= false;
        }
        resultMap.put("isAvailable", isAvailable);
        return resultMap;
    }

    /**
     * Queries the media store DATA column for the URI; a null cursor means the resolver could not
     * handle the URI, and the URI's own path is returned.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = "";
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor != null){
            // An empty cursor or one without the column gives null, and callers fall back to the URI's path.
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA); //获取图片路径
            path = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
        } else {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * The BitmapDrawable is built with the context's resources so density scaling applies; views
     * that are neither type are left unchanged.
     */
    public static void setImageBitmap(Context context, View view, Bitmap srcBitmap) {
        if(view instanceof ImageView) {
            ImageView imageView = (ImageView)view;
            imageView.setImageDrawable(new BitmapDrawable(context.getResources(), srcBitmap));
        } else if(view instanceof CustomImageView) {
            CustomImageView customImageView = (CustomImageView)view;
            customImageView.setImageDrawable(new BitmapDrawable(context.getResources(), srcBitmap));
        }
    }

    /**
     * Compares the message's mid against each id seen so far; a new id is appended, so the
     * caller's list must be mutable and grows by one per distinct message. JSON that fails to
     * parse is caught and reported as not duplicate without being recorded.
     */
    public static boolean isDuplicateMessage(List<String> messageIdList, MqttMessage message) {
        boolean isDuplicate = false;
        try {
            MessageResponseModel messageResponseModel = AppUtil.fromJson(message.toString(), MessageResponseModel.class);
            for(String messageId : messageIdList) {
                if(messageResponseModel.getMid().equals(messageId)) {
                    isDuplicate = true;
                    break;
                }
            }
            if(!isDuplicate) {
                messageIdList.add(messageResponseModel.getMid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDuplicate;
    }

    /**
     * getPasswordScore gives 0 for null or empty input, so such a password also counts as weakest.
     */
    public static boolean isPasswordWeakest(String password) {
        return (AppUtil.getPasswordScore(password) == 0);
    }

    /**
     * buildEventParams catches its own errors, so the map may be partly filled, for example with
     * ucode and event_type but no content when a body fails to parse.
     */
    public static Map<String, String> parseMessageToMap(Context context, MqttMessage message) {
        Map<String, String> contentMap = new HashMap<>();
        // parse topic message
        try {
            contentMap = buildEventParams(context, message.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contentMap;
    }

    /**
     * True only for the wifi_all_online and lastwill event types; a parse failure or a missing res
     * or body gives false.
     */
    public static boolean isOnlineOrLastWillEvent(String jsonData) {
        boolean isAvailable = true;

        try {
            BaseRCEventMessage baseMessage = AppUtil.fromJson(jsonData, BaseRCEventMessage.class);
            BaseRCEventMessageCmd msgBody = baseMessage.getRes().getBody();
            if ("wifi_all_online".equals(msgBody.getType()) || "lastwill".equals(msgBody.getType())) {
                isAvailable &= true;
            } else {
                isAvailable &= false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isAvailable &= false;
        }

        return isAvailable;
    }

    /**
     * Every map starts with ucode and event_type; each known type then adds type and the fields of
     * its own builder, while an unknown type stops after event_type. Any exception ends processing
     * and returns what was collected so far.
     */
    private static Map<String, String> buildEventParams(Context context, String jsonData) {
        Map<String, String> paramsMap = new HashMap<>();
        try {
            JSONObject rootJson = new JSONObject(jsonData);
            //remove prefix "rotuer_"
            String ucode = rootJson.getString("from").substring("rotuer_".length());
            // The ucode is the from value with as many leading characters cut as "rotuer_" has,
            // seven: "rotuer_ABC" gives "ABC". A shorter value throws before anything is put,
            // leaving the map empty.
            paramsMap.put("ucode", ucode);
            BaseRCEventMessage baseMessage = AppUtil.fromJson(jsonData, BaseRCEventMessage.class);
            BaseRCEventMessageCmd msgBody = baseMessage.getRes().getBody();
            paramsMap.put("event_type", msgBody.getType());

            if("wifi_client_up".equals(msgBody.getType())) {
                paramsMap.put("type", "");
                Map<String, String> wifiClientUpContentMap = buildWifiClientUpContent(jsonData, paramsMap.get("ucode"));
                paramsMap.putAll(wifiClientUpContentMap);
            } else if("wifi_client_down".equals(msgBody.getType())) {
                paramsMap.put("type", "");
                Map<String, String> wifiClientDownContentMap = buildWifiClientDownContent(jsonData, paramsMap.get("ucode"));
                paramsMap.putAll(wifiClientDownContentMap);
            } else if("wifi".equals(msgBody.getType())) {
                paramsMap.put("type", "");
                Map<String, String> wifiContentMap = buildWifiContent(jsonData, paramsMap.get("ucode"));
                paramsMap.putAll(wifiContentMap);
            } else if("wifi_all_online".equals(msgBody.getType())) {
                paramsMap.put("type", "");
                Map<String, String> routerOnlineContentMap =  buildRouterOnlineContent(jsonData, paramsMap.get("ucode"));
                paramsMap.putAll(routerOnlineContentMap);
            } else if("lastwill".equals(msgBody.getType())) {
                paramsMap.put("type", "");
                Map<String, String> routerOnlineContentMap =  buildDisconnectContent(jsonData, paramsMap.get("ucode"));
                paramsMap.putAll(routerOnlineContentMap);
            } else if("ping".equals(msgBody.getType())) {
                paramsMap.put("type", "");
                Map<String, String> pingContentMap = buildPingContent(jsonData, paramsMap.get("ucode"));
                paramsMap.putAll(pingContentMap);
            } else if("system_upgrade".equals(msgBody.getType())) {
                paramsMap.put("type", "");
                String content = buildSystemUpgradeContent(jsonData, paramsMap.get("ucode"));
                // buildSystemUpgradeContent puts "##" between its two parts, so index 0 becomes
                // content and index 1 subContent.
                String[] contentArray = content.split("##");
                paramsMap.put("content", contentArray[0]);
                paramsMap.put("subContent", contentArray[1]);
            } else if("hotfix_upgrade".equals(msgBody.getType())) {
                paramsMap.put("type", "");
                String content = buildRomHotfixContent(jsonData, paramsMap.get("ucode"));
                paramsMap.put("content", content);
            } else if("overloadflow".equals(msgBody.getType())) {
                paramsMap.put("type", "");
                Map<String, String> contentMap = buildOverloadFlowContent(context, jsonData, paramsMap.get("ucode"));
                paramsMap.putAll(contentMap);
            } else if("rom_upgrade_remind".equals(msgBody.getType())) {
                paramsMap.put("type", "");
                Map<String, String> contentMap = buildRomUpgradeRemindContent(jsonData, paramsMap.get("ucode"));
                paramsMap.putAll(contentMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramsMap;
    }

    private static Map<String, String> buildRomUpgradeRemindContent(String jsonData, String ucode) {
        Map<String, String> contentMap = new HashMap<>();
        // In the Java literal, \\\' yields a backslash followed by a single quote, so the stored
        // markup has \' around the inline style value; the other builders use the same markup,
        // with the router nickname in bold and a plain-text notification form.
        String remindContentHtml = "<b style=\\\'color:#676A74;\\\'>%s</b>有新的固件可以升级啦！立即升级！";
        String content = String.format(remindContentHtml, getRouterNickname(ucode));
        String notificationContent = "%s有新的固件可以升级啦！立即升级！";
        contentMap.put("content", content);
        contentMap.put("notification_content", String.format(notificationContent, getRouterNickname(ucode)));
        return contentMap;
    }

    /**
     * The client is named by host, but a null, empty or "unknown" (any case) host falls back to
     * the client MAC. Only the content form HTML-encodes the name, and clientMac is added for the
     * caller.
     */
    private static Map<String, String> buildOverloadFlowContent(Context context, String jsonData, String ucode) {
        Map<String, String> contentMap = new HashMap<>();
        RCOverLoadFlowEventMessage overloadFlowMessage = AppUtil.fromJson(jsonData, RCOverLoadFlowEventMessage.class);
        RCOverLoadFlowEventBody messageBody = overloadFlowMessage.getRes().getBody();
        String remindContentHtml = "<b style=\\\'color:#676A74;\\\'>%s</b>已过多占用带宽，请查看";
        String clientHost = messageBody.getClientHost();
        if(TextUtils.isEmpty(clientHost)) {
            clientHost = messageBody.getClientMac();
        } else if(clientHost.equals("") || clientHost.equalsIgnoreCase("unknown")) {
            clientHost = messageBody.getClientMac();
        }

        String content = String.format(remindContentHtml, htmlEncodeNullable(clientHost));
        String notificationContent = "%s已过多占用带宽，请查看";
        contentMap.put("content", content);
        contentMap.put("notification_content", String.format(notificationContent, clientHost));
        contentMap.put("clientMac", messageBody.getClientMac());

        String currentMac = PrefsCache.getString(context, "CACHE_CURRENT_MAC", null);
        if(messageBody.getClientMac().equals(currentMac)) {
            return contentMap;
        }

        return contentMap;
    }

    /**
     * The content places the router's nickname from the bound list in the bold tag.
     */
    private static Map<String, String> buildDisconnectContent(String jsonData, String ucode) {
        Map<String, String> contentMap = new HashMap<>();
        String remindContentHtml = "<b style=\\\'color:#676A74;\\\'>%s</b>刚刚离线";
        String content = String.format(remindContentHtml, getRouterNickname(ucode));
        String notificationContent = "";
        contentMap.put("content", content);
        contentMap.put("notification_content", String.format(notificationContent, getRouterNickname(ucode)));

        return contentMap;
    }

    /**
     * The result field chooses which of two confirmation texts follows the nickname line; only the
     * exact value "success" picks the first. A null result throws NullPointerException, which
     * buildEventParams catches.
     */
    private static String buildRomHotfixContent(String jsonData, String ucode) {
        StringBuilder contentBuilder = new StringBuilder();
        RCRomUpgradeEventMessage hotfixUpgradeEventMessage = AppUtil.fromJson(jsonData, RCRomUpgradeEventMessage.class);
        RCRomUpgradeEventInfo model = hotfixUpgradeEventMessage.getRes().getBody();
        contentBuilder.append(String.format("", getRouterNickname(ucode)));
        String confirmation = model.getResult().equals("success") ? "" : "";
        contentBuilder.append("").append(confirmation).append("\n");
        return contentBuilder.toString();
    }

    /**
     * Same layout as the hotfix text, then "##" and the current version, giving the two parts
     * buildEventParams splits.
     */
    private static String buildSystemUpgradeContent(String jsonData, String ucode) {
        StringBuilder contentBuilder = new StringBuilder();
        RCRomUpgradeEventMessage hotfixUpgradeEventMessage = AppUtil.fromJson(jsonData, RCRomUpgradeEventMessage.class);
        RCRomUpgradeEventInfo model = hotfixUpgradeEventMessage.getRes().getBody();
        contentBuilder.append(String.format("", getRouterNickname(ucode)));
        String confirmation = model.getResult().equals("success") ? "" : "";
        contentBuilder.append("").append(confirmation).append("\n##");
        contentBuilder.append("").append(model.getCurVersion());
        return contentBuilder.toString();
    }

    /**
     * A ping is healthy when the delay is below 200 and at least 80 percent of probes came back,
     * in integer percent: 4 of 5 gives 400 / 5 = 80 and passes, 7 of 9 gives 700 / 9 = 77 and
     * fails. A healthy ping returns an empty map, so only ucode, event_type and type reach the
     * caller; otherwise poor-network content is added.
     */
    private static Map<String, String> buildPingContent(String jsonData, String ucode) {
        Map<String, String> contentMap = new HashMap<>();
        RCPingEventMessage pingEventMessage = AppUtil.fromJson(jsonData, RCPingEventMessage.class);
        RCPingEventInfo pingModel = pingEventMessage.getRes().getBody();
        if (pingModel.getPing_delay() < 200 && (((pingModel.getPing_recv() * 100) / pingModel.getPing_trans()) >= 80)) {
            return contentMap;
        } else {
            final String contentHtml = "<b style=\\\'color:#676A74;\\\'>%s</b>网络状态不佳";
            contentMap.put("content", String.format(contentHtml, getRouterNickname(ucode)));
            contentMap.put("notification_content", String.format("%s网络状态不佳", getRouterNickname(ucode)));
        }
        return contentMap;
    }

    /**
     * The content shows the router's nickname in bold.
     */
    private static Map<String, String> buildRouterOnlineContent(String jsonData, String ucode) {
        Map<String, String> contentMap = new HashMap<>();
        String contentHtml = "<b style=\\\'color:#676A74;\\\'>%s</b>刚刚上线";
        contentMap.put("content", String.format(contentHtml, getRouterNickname(ucode)));
        contentMap.put("notification_content", String.format("", getRouterNickname(ucode)));

        return contentMap;
    }

    /**
     * intf selects which of three network kinds the text names and isEnabled picks between two
     * state words; any other intf returns an empty map.
     */
    private static Map<String, String> buildWifiContent(String jsonData, String ucode) {
        Map<String, String> contentMap = new HashMap<>();
        RCWifiEventMessage wifiEventMessage = AppUtil.fromJson(jsonData, RCWifiEventMessage.class);
        RCWifiEventInfo wifiModel = wifiEventMessage.getRes().getBody();
        // 无线类型: 0--主无线 1--短信认证 2--钥匙认证
        switch (wifiModel.getIntf()) {
            case 0:
                contentMap.put("content", String.format("<b style=\\\'color:#676A74;\\\'>%s</b>主人无线网络%s", getRouterNickname(ucode), wifiModel.isEnabled() ? "" : ""));
                contentMap.put("notification_content", String.format("%s主人无线网络%s", getRouterNickname(ucode), wifiModel.isEnabled() ? "" : ""));
                break;
            case 1:
                contentMap.put("content", String.format("<b style=\\\'color:#676A74;\\\'>%s</b>短信认证无线网络%s", getRouterNickname(ucode), wifiModel.isEnabled() ? "" : ""));
                contentMap.put("notification_content", String.format("%s短信认证无线网络%s", getRouterNickname(ucode), wifiModel.isEnabled() ? "" : ""));
                break;
            case 2:
                contentMap.put("content", String.format("<b style=\\\'color:#676A74;\\\'>%s</b>钥匙认证无线网络%s", getRouterNickname(ucode), wifiModel.isEnabled() ? "" : ""));
                contentMap.put("notification_content", String.format("%s钥匙认证无线网络%s", getRouterNickname(ucode), wifiModel.isEnabled() ? "" : ""));
                break;
            default:
                break;
        }
        return contentMap;
    }

    /**
     * The client hostname is HTML-encoded in the content only; a null hostname prints as "null"
     * through String.format.
     */
    private static Map<String, String> buildWifiClientDownContent(String jsonData, String ucode) {
        Map<String, String> contentMap = new HashMap<>();
        RCWifiClientDownEventMessage wifiClientDownMessage = AppUtil.fromJson(jsonData, RCWifiClientDownEventMessage.class);
        RCWifiClientDownEventInfo downModel = wifiClientDownMessage.getRes().getBody();
        contentMap.put("content", String.format("<b style=\\\'color:#676A74;\\\'>%s</b>刚刚从<b style=\\\'color:#676A74;\\\'>%s</b>断开", htmlEncodeNullable(downModel.getHostname()), getRouterNickname(ucode)));
        contentMap.put("notification_content", String.format("", downModel.getHostname(), getRouterNickname(ucode)));

        return contentMap;
    }

    /**
     * Mirrors buildWifiClientDownContent for a client that has joined.
     */
    private static Map<String, String> buildWifiClientUpContent(String jsonData, String ucode) {
        Map<String, String> contentMap = new HashMap<>();
        RCWifiClientUpEventMessage wifiClientUpMessage = AppUtil.fromJson(jsonData, RCWifiClientUpEventMessage.class);
        RCWifiClientUpEventInfo upModel = wifiClientUpMessage.getRes().getBody();
        contentMap.put("content", String.format("<b style=\\\'color:#676A74;\\\'>%s</b>刚刚接入<b style=\\\'color:#676A74;\\\'>%s</b>", htmlEncodeNullable(upModel.getHostname()), getRouterNickname(ucode)));
        contentMap.put("notification_content", String.format("", upModel.getHostname(), getRouterNickname(ucode)));

        return contentMap;
    }

    /**
     * TextUtils.htmlEncode escapes <, >, &, and both quote characters; null passes through as
     * null.
     */
    private static String htmlEncodeNullable(String text) {
        return null == text ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Case-insensitive ucode match over the bound list, first hit wins. A null list, or an item
     * without ucode, throws inside the loop and is caught, returning null.
     */
    public static RouterItem findRouterByUcode(String ucode) {
        try {
            for (RouterItem item : GlobalAttributes.Attribute.boundList) {
                if (item.getUcode().equalsIgnoreCase(ucode)) {
                    return item;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks the router up twice; an unknown ucode gives the fixed fallback literal.
     */
    private static String getRouterNickname(String ucode) {
        return findRouterByUcode(ucode) == null ? "" : findRouterByUcode(ucode).getNickName();
    }

    /**
     * Parses item.getTime() for the dateType and returns one calendar field as text with a suffix:
     * hour takes HOUR_OF_DAY from a yyyyMMddHH stamp, month takes MONTH + 1 because Calendar
     * months start at 0. Parsing uses the default time zone and locale, and malformed text throws
     * ParseException.
     */
    public static String formatChartTime(String dateType, ChartDataValueItem item) throws ParseException {
        Calendar cal = Calendar.getInstance();
        String localTime = "";
        if("hour".equals(dateType)) {
            cal.setTime(new SimpleDateFormat("yyyyMMddHH").parse(item.getTime()));
            localTime = String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + "";
        } else if("day".equals(dateType)){
            cal.setTime(new SimpleDateFormat("").parse(item.getTime()));
            localTime = String.valueOf(cal.get(Calendar.DATE)) + "";
        } else if("".equals(dateType)) {
            cal.setTime(new SimpleDateFormat("").parse(item.getTime()));
            localTime = String.valueOf(cal.get(Calendar.WEEK_OF_YEAR)) + "";
        } else if("month".equals(dateType)) {
            cal.setTime(new SimpleDateFormat("yyyyMM").parse(item.getTime()));
            localTime = String.valueOf(cal.get(Calendar.MONTH) + 1) + "";
        }
        return localTime;
    }

    /**
     * Same logic as formatChartTime, for stacked-chart items.
     */
    public static String formatStackedChartTime(String dateType, ChartStackedDataValueItem item) throws ParseException {
        Calendar cal = Calendar.getInstance();
        String localTime = "";
        if("hour".equals(dateType)) {
            cal.setTime(new SimpleDateFormat("yyyyMMddHH").parse(item.getTime()));
            localTime = String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + "";
        } else if("day".equals(dateType)){
            cal.setTime(new SimpleDateFormat("").parse(item.getTime()));
            localTime = String.valueOf(cal.get(Calendar.DATE)) + "";
        } else if("".equals(dateType)) {
            cal.setTime(new SimpleDateFormat("").parse(item.getTime()));
            localTime = String.valueOf(cal.get(Calendar.WEEK_OF_YEAR)) + "";
        } else if("month".equals(dateType)) {
            cal.setTime(new SimpleDateFormat("yyyyMM").parse(item.getTime()));
            localTime = String.valueOf(cal.get(Calendar.MONTH) + 1) + "";
        }
        return localTime;
    }

    /**
     * 只在 pointsArr 的两个位置（最高点和最低点）显示数值标签
     */
    public static void showPointLabels(Line line, final int[] pointsArr) {
        // A label is written only when the point's x, truncated to int, equals pointsArr[0] or
        // pointsArr[1]; returning 0 characters leaves every other point unlabelled. pointsArr
        // needs at least two entries.
        line.setFormatter(new SimpleLineChartValueFormatter() {
            @Override
            public int formatChartValue(char[] formattedValue, PointValue value) {
                int x = (int) value.getX();
                return x == pointsArr[0] || x == pointsArr[1] ? super.formatChartValue(formattedValue, value) : 0;
            }
        });
    }

    public static void addMqttListener(Context context, SangoMsgService.SangoMsgListener sangoMsgListener) {
        // DON'T add mqtt listener if user is NOT logged in
        if(TextUtils.isEmpty(PrefsCache.getString(context, "CACHE_SERVER_COOKIE", null))) return;
        // Nothing happens while the MQTT service has not been created.
        if(null != CalroDorApplication.mqttService) {
            CalroDorApplication.mqttService.setMsgListener(sangoMsgListener);
        }
    }

    /**
     * Clears the service's listener and, only when the service exists, also stops the timeout
     * timer.
     */
    public static void removeMqttListener() {
        if (null != CalroDorApplication.mqttService) {
            CalroDorApplication.mqttService.setMsgListener(null);
            stopMqttTimeoutTimer();
        }
    }

    /**
     * One shared timer ticks at once and then every action_delay_1000 ms, counting in
     * CalroDorApplication.mqttTimeoutCheckTimes; once count times interval reaches 30000 the
     * listener is told and the timer stops. With a 1000 ms interval the 30th tick, about 29 s
     * after start, triggers it. Stopping first makes a restart replace the old timer and reset the
     * count.
     */
    public static void startMqttTimeoutTimer(final Context context, final MqttTimeoutListener listener) {
        stopMqttTimeoutTimer();
        CalroDorApplication.mqttTimeoutTimer = new Timer();
        CalroDorApplication.mqttTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CalroDorApplication.mqttTimeoutCheckTimes++;
                if ((CalroDorApplication.mqttTimeoutCheckTimes * context.getResources().getInteger(R.integer.action_delay_1000))
                        >= 30000) {
                    // The TimerTask runs on the Timer's background thread, so the listener call is
                    // posted to the main thread.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener) {
                                listener.onMqttMessageArrivedTimeout();
                            }
                            stopMqttTimeoutTimer();
                        }

                    });
                }
            }
        }, 0, context.getResources().getInteger(R.integer.action_delay_1000));
    }

    /**
     * Resets the shared counter and cancels the timer; the cancelled Timer cannot be rescheduled,
     * which is why startMqttTimeoutTimer always creates a new one.
     */
    public static void stopMqttTimeoutTimer() {
        CalroDorApplication.mqttTimeoutCheckTimes = 0;
        if (null != CalroDorApplication.mqttTimeoutTimer) CalroDorApplication.mqttTimeoutTimer.cancel();
    }

    /**
     * Joins the local router cookie, stored under a key derived from CURRENT_UCODE, with the cloud
     * cookie prefixed remote_ after a semicolon: local "a=1" and server "token=x" give
     * "a=1;remote_token=x". Without a local cookie the header starts with the semicolon, and with
     * neither it is empty.
     */
    public static String getCookieHeader(Context context) {
        StringBuilder cookie = new StringBuilder();
        // 获取本地cookie
        if (!TextUtils.isEmpty(PrefsCache.getString(context, "CURRENT_UCODE", null))) {
            String localCookieKey = String.format("", "CACHE_COOKIE", PrefsCache.getString(context, "CURRENT_UCODE", "NONE"));
            String localCookie = PrefsCache.getString(context, localCookieKey, null);
            if (!TextUtils.isEmpty(localCookie)) {
                cookie.append(localCookie);
            }
        }
        // 云端服务器cookie
        String serverCookie = PrefsCache.getString(context, "CACHE_SERVER_COOKIE", null);
        if (!TextUtils.isEmpty(serverCookie)) {
            cookie.append(";").append("remote_" + serverCookie);
        }
        return cookie.toString();
    }

    public static int getDisplayWidth(String contents) {
        return contents.replaceAll("", "**").length();
    }

    /**
     * Counts UTF-8 bytes, not chars: "a" is 1 and a CJK character 3. Every JVM supports UTF-8, so
     * the catch does not fire in practice; null input throws.
     */
    public static int getUtf8ByteLength(String contents) {
        int blen = 0;
        try {
            blen = contents.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return blen;
    }

    /**
     * Any topic containing "event" matches before the keyword list is consulted; otherwise the
     * first keyword found as a substring decides.
     */
    public static boolean containsAnyKeyword(List<String> keywords, String topic) {
        if (topic.indexOf("event") >= 0) return true;
        if (keywords != null && !TextUtils.isEmpty(topic)) {
            for (String keyword : keywords) {
                if (topic.indexOf(keyword) >= 0) return true;
            }
        }
        return false;
    }

    /**
     * Shows the connection-error toast when offline; the result is simply CommonUtil.isOnline.
     */
    public static boolean isOnlineOrShowError(Context context) {
        boolean isOk = true;
        if (!CommonUtil.isOnline(context)) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.status_connect_error));
            isOk &= false;
        } else {
            isOk &= true;
        }
        return isOk;
    }

    /**
     * Input longer than 12 characters keeps only what follows index 12; the rest is cut into
     * two-character groups joined by colons, and an odd last character is dropped: "aabbccddeeff"
     * gives "aa:bb:cc:dd:ee:ff". Null input is caught and returned as null.
     */
    public static String formatMacAddress(String macAddress) {
        try {
            if (macAddress.length() > 12) {
                macAddress = macAddress.substring(12);
            }
            StringBuilder temp = new StringBuilder();
            for (int i = 1; i <= macAddress.length(); i++) {
                if (i % 2 == 0) {
                    temp.append(macAddress.substring(i - 2, i)).append(":");
                }
            }
            if (temp.length() != 0) temp.setLength(temp.length() - 1);
            macAddress = temp.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    /**
     * 根据远程或本地状态检查路由器并显示错误提示
     *
     * @return true 可操作路由器，false 不可操作
     */
    public static boolean checkRouterStatus(Context context, ViewGroup contentView) {
        // Remote checks apply only when the remote flag is set and the current router exists and
        // is not local. If the flag is set but the router is local or null, checkLocalRouterStatus
        // runs and returns false without touching the tip, since its checks run only while the
        // flag is clear.
        if (PrefsCache.getBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL", false)
                && GlobalAttributes.Attribute.currentRouter != null && !GlobalAttributes.Attribute.currentRouter.isLocal()) {
            return checkInternetAndRouterStatus(context, contentView);
        }
        return checkLocalRouterStatus(context, contentView);
    }


    /**
     * 检查本地路由器状态
     * 1. 手机在线，
     * 2. 连上路由器，
     * 3. 连上的是自家路由器，
     */
    public static boolean checkLocalRouterStatus(Context context, ViewGroup contentView) {
        // The tip view is hidden first, then the first failing check in order shows its tip; a
        // null contentView skips all view work. While the remote flag is set nothing runs and
        // false comes back.
        boolean canOpInRouter = false;
        if (!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL", false)) {
            if (null != contentView) contentView.setVisibility(View.GONE);
            if (!CommonUtil.isOnline(context)) {
                if (null != contentView)
                    AppUtil.showTipMessage(contentView, AppUtil.getStringRes(context, R.string.status_connect_error));
            } else if (!CommonUtil.isWifiConnected(context)) {
                if (null != contentView)
                    AppUtil.showTipMessage(contentView, AppUtil.getStringRes(context, R.string.alert_connect_router_failure));
            } else if (!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false)) {
                if (null != contentView)
                    AppUtil.showTipMessage(contentView, AppUtil.getStringRes(context, R.string.alert_none_lian_shang_router));
            } else {
                canOpInRouter = true;
            }
        }
        return canOpInRouter;
    }

    /**
     * 本地检查，不显示提示
     */
    public static boolean checkLocalRouterStatusNoView(Context context) {
        return checkLocalRouterStatus(context, null);
    }

    public static boolean checkInternetAndRouterStatusNoView(Context context) {
        return checkInternetAndRouterStatus(context, null);
    }

    /**
     * 检查作用在互联网上的路由器状态，
     * 1. 手机在线且可访问互联网，
     * 2. 已绑定路由器，
     * 3. 当前路由器存在且在线
     */
    public static boolean checkInternetAndRouterStatus(Context context, ViewGroup contentView) {
        // The tip view is hidden first, so a passing run leaves it gone; only the first failing
        // check shows its message, and a null view just returns the result.
        boolean canOpInRouter = false;

        if (null != contentView) {
            contentView.setVisibility(View.GONE);
        }
        if (!CommonUtil.isOnline(context)
                || !PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false)) {
            if (null != contentView)
                AppUtil.showTipMessage(contentView, AppUtil.getStringRes(context, R.string.status_connect_error));
        } else if (!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_BOUND_ROUTERS", false)) {
            if (null != contentView)
                AppUtil.showTipMessage(contentView, AppUtil.getStringRes(context, R.string.alert_none_routers_bound));
        } else if (GlobalAttributes.Attribute.currentRouter == null) {
            if (null != contentView)
                AppUtil.showTipMessage(contentView, AppUtil.getStringRes(context, R.string.alert_current_router_is_illegal));
        } else if (!GlobalAttributes.Attribute.currentRouter.isOnline()) {
            if (null != contentView)
                AppUtil.showTipMessage(contentView, AppUtil.getStringRes(context, R.string.alert_current_router_is_offline));
        } else {
            canOpInRouter = true;
        }

        return canOpInRouter;
    }

    /**
     * contentView must contain tip_message, tip_icon and tip_right_arrow, or findViewById returns
     * null and this throws.
     */
    public static void showTipMessage(ViewGroup contentView, String message) {
        TextView tipMessage = (TextView) contentView.findViewById(R.id.tip_message);
        contentView.findViewById(R.id.tip_icon).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.tip_right_arrow).setVisibility(View.GONE); // hide right arrow
        contentView.setVisibility(View.VISIBLE);
        tipMessage.setText(message);
    }

    public static void hideTipMessage(ViewGroup contentView) {
        contentView.setVisibility(View.GONE);
    }

    public static void publishCommand(Context context, final String topic, boolean isEmpty, final boolean showLoading, final String loadingMsg,
                                      Object requestBody, ViewGroup tipMessage,
                                      List<String> previousTopicList, PublishCallback publishCallback) {
        // The topic is recorded before anything can fail, so it stays in the caller's list even
        // when building or publishing fails.
        previousTopicList.add(topic);

        // Null here means the account or router check failed, with a toast already shown, or
        // serialisation threw.
        final String jsonMessage = buildMessageJson(context, topic, isEmpty, requestBody);

        if (null == jsonMessage) {
            // In that case tipMessage must be non-null, since showTipMessage reads its child
            // views.
            showTipMessage(tipMessage, "");
        } else {
            try {
                // Looked up on the calling thread and used by the worker to build the topic; a
                // null account surfaces there as an exception reported through onPublishException.
                final CloudAccountInfo ci = CloudAccountInfo.findOnlineAccount();

                if(null != publishCallback) {
                    publishCallback.onPublishStart(topic, showLoading, loadingMsg);
                }

                // Only publishes with loading wait, by the action_delay resource, before sending;
                // the others start at once.
                final int delayMillis = showLoading ? context.getResources().getInteger(R.integer.action_delay) : 0;
                Thread publishThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delayMillis);
                            // store all MQTT message content
                            MessageSendModel messageSendModel = AppUtil.fromJson(jsonMessage, MessageSendModel.class);
                            // The outgoing message is stored before publishing, so it is kept even
                            // when publishing later fails.
                            RemoteControlMessage.insertSendMessage(messageSendModel);

                            // extract requestBody content, and publish
                            final String jsonMsgCmdTopic = String.format("mobile/%s%s/cmd", ci.getUsername(), GlobalAttributes.Attribute.currentRouter.getUcode());
                            // The topic above is mobile/ then the username and router ucode with
                            // no separator, the same naming getRouterTopicList uses for response
                            // topics; the payload is the stored JSON as UTF-8 bytes.
                            final byte[] payloadData = jsonMessage.getBytes("UTF-8");
                            MqttMessage message = new MqttMessage(payloadData);
                            message.setQos(1); // make sure the message published
                            org.eclipse.paho.client.mqttv3.IMqttToken token = CalroDorApplication.client.publish(jsonMsgCmdTopic, message);
                            // Paho calls these on its own thread, so the notify helpers repost
                            // both to the main thread.
                            token.setActionCallback(new IMqttActionListener() {
                                @Override
                                public void onSuccess(org.eclipse.paho.client.mqttv3.IMqttToken token) {
                                    notifyPublishSuccess(publishCallback, token, topic);
                                }

                                @Override
                                public void onFailure(org.eclipse.paho.client.mqttv3.IMqttToken token, Throwable throwable) {
                                    notifyPublishFailure(publishCallback, token, throwable);
                                }
                            });
                        } catch (final Exception e) {
                            e.printStackTrace();
                            // Failures inside the worker, including an interrupted sleep, reach
                            // the callback on the main thread.
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if(null != publishCallback) {
                                        publishCallback.onPublishException(topic, e);
                                    }
                                }
                            });
                        }
                    }
                });
                publishThread.start();
            } catch (Exception e) {
                // Exceptions before the thread starts are reported on the caller's thread instead.
                e.printStackTrace();
                if(null != publishCallback) {
                    publishCallback.onPublishException(topic, e);
                }
            }
        }
    }

    /**
     * Posting to the main thread lets the callback touch views; a null callback is ignored at run
     * time.
     */
    private static void notifyPublishFailure(final PublishCallback publishCallback, final org.eclipse.paho.client.mqttv3.IMqttToken token, final Throwable throwable) {
        MainHandler.getInstance().post(new Runnable(){
            @Override
            public void run() {
                if(null != publishCallback) {
                    publishCallback.onFailure(token, throwable);
                }
            }
        });
    }

    private static void notifyPublishSuccess(final PublishCallback publishCallback, final org.eclipse.paho.client.mqttv3.IMqttToken token, final String topic) {
        MainHandler.getInstance().post(new Runnable(){
            @Override
            public void run() {
                if(null != publishCallback) {
                    publishCallback.onSuccess(token, topic);
                }
            }
        });
    }

    /**
     * Returns null unless checkCloudAccountAndRouter succeeds. The mid combines device id, ucode,
     * current time and four random digits; from is the device id, to the ucode, type cmd and uri
     * the given topic. The token is the server cookie minus its first six characters, the length
     * of "token=": "token=abc" gives "abc", and a shorter cookie throws, giving null. The body
     * goes in only when isEmpty is false and it is non-null.
     */
    private static String buildMessageJson(Context context, String url, boolean isEmpty, Object requestBody) {
        String jsonMessage = null;
        try {
            Map<String, Object> ci_ri = AppUtil.checkCloudAccountAndRouter(context);
            if (Boolean.valueOf(ci_ri.get("isAvailable").toString())) {
                RouterItem routerItem = (RouterItem)ci_ri.get("router");

                MessageSendModel messageModel = new MessageSendModel();
                messageModel.setMid(String.format("", AppUtil.getDeviceId(context)
                        , routerItem.getUcode(), System.currentTimeMillis(), AppUtil.generateRandomDigits(4)));
                messageModel.setFrom(AppUtil.getDeviceId(context));
                messageModel.setTo(routerItem.getUcode());
                messageModel.setType("cmd");
                messageModel.setUri(url);

                final String token = PrefsCache.getString(context, "CACHE_SERVER_COOKIE", "").substring("token=".length());
                MessageSendRequest reqVO = new MessageSendRequest();
                reqVO.setToken(token);

                if (!isEmpty && null != requestBody) {
                    reqVO.setBody(requestBody);
                }
                messageModel.setReq(reqVO);

                Gson gson = new Gson();
                jsonMessage = gson.toJson(messageModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonMessage;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * The interval is ten times longer while the screen is off: 500 when on, 5000 when off.
     */
    public static int getRefreshInterval(Context context) {
        int refreshInterval = 5000;
        if (isScreenOn(context)) {
            refreshInterval = 500;
        }
        return refreshInterval;
    }

    /**
     * Logged out means no preference key contains CACHE_COOKIE, which the server key
     * CACHE_SERVER_COOKIE does not, and no server cookie is cached.
     */
    public static boolean isLoggedOut(Context context) {
        return !PrefsCache.hasKeyContaining(context, "CACHE_COOKIE")
                && TextUtils.isEmpty(PrefsCache.getString(context, "CACHE_SERVER_COOKIE", null));
    }

    /**
     * The flag is stored with its start time in milliseconds; clearWaitingAppUpgrade writes false
     * and 0 to the same keys.
     */
    public static void setWaitingAppUpgrade(Context context) {
        PrefsCache.setBoolean(context, "CACHE_WAITING_APP_UPGRADE", true);
        PrefsCache.setLong(context, "CACHE_WAITING_APP_UPGRADE_START_TIME", System.currentTimeMillis());
    }

    public static void clearWaitingAppUpgrade(Context context) {
        PrefsCache.setBoolean(context, "CACHE_WAITING_APP_UPGRADE", false);
        PrefsCache.setLong(context, "CACHE_WAITING_APP_UPGRADE_START_TIME", 0L);
    }

    /**
     * The start-time key CACHE_DELAY_ROUER_BIND_START_TIME is spelled differently from the flag
     * key; clearDelayRouterBind uses the same spelling, and any reader must too.
     */
    public static void setDelayRouterBind(Context context) {
        PrefsCache.setBoolean(context, "CACHE_DELAY_ROUTER_BIND", true);
        PrefsCache.setLong(context, "CACHE_DELAY_ROUER_BIND_START_TIME", System.currentTimeMillis());
    }

    public static void clearDelayRouterBind(Context context) {
        PrefsCache.setBoolean(context, "CACHE_DELAY_ROUTER_BIND", false);
        PrefsCache.setLong(context, "CACHE_DELAY_ROUER_BIND_START_TIME", 0L);
    }

    /**
     * Mobile wins when both report CONNECTED. The "WIFI" default also covers neither being
     * connected and a device without mobile networking, where getNetworkInfo returns null and the
     * NullPointerException is caught.
     */
    public static String getNetworkType(Context context) {
        String strNetworkType = "WIFI";
        try {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (gprs.equals(NetworkInfo.State.CONNECTED)) {
                strNetworkType = "MOBILE";
            } else if (wifi.equals(NetworkInfo.State.CONNECTED)) {
                strNetworkType = "WIFI";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strNetworkType;
    }

    /**
     * The responseBody entry is turned to text with toString and parsed as JSON; a missing entry
     * throws NullPointerException.
     */
    public static <T> T fromMapResponseBody(Map<String, Object> resultMap, Class<T> cls) {
        Gson gson = new Gson();
        return gson.fromJson(resultMap.get("responseBody").toString(), cls);
    }

    /**
     * A new Gson per call; null json gives null and malformed json throws JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        Gson gson = new Gson();
        return gson.fromJson(json, cls);
    }

    /**
     * Only activities added here are walked by finishActivitiesExcept, finishActivitiesOf and
     * logoutAndFinishActivities.
     */
    public static void addActivityToTaskList(Activity activity) {
        CalroDorApplication.taskList.add(activity);
    }

    /**
     * 关闭指定Activity之外的所有Activity
     * @param activity 要保留的Activity类，为null时全部关闭
     */
    public static void finishActivitiesExcept(Class activity) {
        // Matching is by substring of the class name, so passing HomeActivity also spares
        // HomeActivity_ and any class whose name contains it. Spared activities stay in the list;
        // finished ones are removed through the iterator, avoiding
        // ConcurrentModificationException.
        Iterator<Activity> iterator = CalroDorApplication.taskList.iterator();
        while (iterator.hasNext()) {
            Activity atvt = iterator.next();
            if(null != activity && atvt.getClass().getName().indexOf(activity.getName()) >= 0) continue;
            atvt.finish();
            iterator.remove();
        }
    }

    /**
     * 关闭指定的Activity，不影响其它Activity
     * @param activity 要关闭的Activity类
     */
    public static void finishActivitiesOf(Class activity) {
        // Same substring match as finishActivitiesExcept; a null class finishes nothing.
        Iterator<Activity> iterator = CalroDorApplication.taskList.iterator();
        while (iterator.hasNext()) {
            Activity atvt = iterator.next();
            if(null != activity && atvt.getClass().getName().indexOf(activity.getName()) >= 0) {
                atvt.finish();
                iterator.remove();
            }
        }
    }

    /**
     * Every tracked activity is removed. One whose class name contains HomeActivity_ after its
     * first character gets logout() instead of finish() and must be a HomeActivity for the cast to
     * succeed; the list is empty afterwards.
     */
    public static void logoutAndFinishActivities() {
        Iterator<Activity> iterator = CalroDorApplication.taskList.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if(activity.getClass().getName().indexOf("HomeActivity_") > 0) {
                ((HomeActivity)activity).logout();
            } else {
                activity.finish();
            }
            iterator.remove();
        }
    }

    /**
     * Walks up the class chain until some class declares a field named mResumed, reads it
     * reflectively and returns it; false when no class declares it or the activity is null.
     */
    public static boolean isActivityResumed(Activity activity){
        if(null == activity) return false;
        Class clazz = activity.getClass();
        while(clazz != null){
            try{
                Field mResumedField = clazz.getDeclaredField("mResumed");
                mResumedField.setAccessible(true);
                return (Boolean)mResumedField.get(activity);
            }catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            } catch (IllegalAccessException e) {
                clazz = clazz.getSuperclass();
            }
        }
        return false;
    }

    /**
     * getRunningTasks on newer Android reports only the caller's own tasks. Any failure, an empty
     * list included, returns an empty string.
     */
    public static String getTopActivityClassName(Context context) {
        String topActivity = "";
        try {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            topActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topActivity;
    }

    /**
     * True when the top activity's name lacks HomeActivity or the main tab index is not 0.
     */
    public static boolean isNotOnHomeTab(Context context) {
        return getTopActivityClassName(context).indexOf("HomeActivity") < 0
                || CalroDorApplication.MAIN_TAB_POSITION != 0;
    }

    /**
     * Blocks until the process exits and reports "success" only for exit code 0, "failure"
     * otherwise; an exception, such as a missing binary, returns neither word.
     */
    public static String execShellCommand(String command, boolean isRoot) {
        String result = "";
        try {
            Process p;
            if (!isRoot) {
                p = Runtime.getRuntime().exec(command);
            } else {
                p = Runtime.getRuntime().exec(new String[]{"", "", command});
            }
            int returnValue = p.waitFor();

            readStreamToString(p.getInputStream());

            if (returnValue == 0) {
                result = "success";
            } else {
                result = "failure";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads every line and appends a newline after each one, the last included.
     */
    private static String readStreamToString(InputStream is) throws IOException {
        String line = "";
        StringBuilder total = new StringBuilder();

        // Wrap a BufferedReader around the InputStream
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        // Read response until the end

        while ((line = rd.readLine()) != null) {
            total.append(line).append('\n');
        }
        return total.toString();
    }

    /**
     * Runs ping with three probes through execShellCommand on a single-thread executor and waits
     * at most 3 seconds; a timeout or error returns null, otherwise the success or failure word.
     * shutdown does not stop a ping still running after the timeout.
     */
    public static String pingHost(final String host) {
        Callable<String> pingTask = new Callable<String>() {
            @Override
            public String call() {
                return runPing();
            }

            public String runPing() {
                return execShellCommand(String.format("ping -c 3 -i 0.2 -W 200 %s", host), false);
            }

        };

        ExecutorService exec = Executors.newSingleThreadExecutor();
        Future<String> future = null;
        String pingResult = null;
        try {
            future = exec.submit(pingTask);
            pingResult = future.get(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exec.shutdown();
        }
        return pingResult;
    }

    /**
     * Three topics per bound router under mobile/ plus username and ucode: cmdresp, shellresp and
     * event. Without an online account or a bound list the exception is caught and the list comes
     * back empty.
     */
    public static List<String> getRouterTopicList() {
        List<String> topicList = new ArrayList<>();
        try {
            CloudAccountInfo info = CloudAccountInfo.findOnlineAccount();
            for (RouterItem routerItem : GlobalAttributes.Attribute.boundList) {
                topicList.add(String.format("mobile/%s%s/cmdresp", info.getUsername(), routerItem.getUcode()));
                topicList.add(String.format("mobile/%s%s/shellresp", info.getUsername(), routerItem.getUcode()));
                topicList.add(String.format("mobile/%s%s/event", info.getUsername(), routerItem.getUcode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topicList;
    }

    /**
     * In touch mode requestFocus fails for a view not focusable there, so that is enabled first;
     * the field then gets focus and the error bubble.
     */
    public static void showInputError(EditText editText, String errorMessage) {
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setError(errorMessage);
    }

    public static void gotoCloudLogin(Context context, Activity activity, int requestCode) {
        gotoCloudLoginFrom(context, activity, requestCode, "normal");
    }

    /**
     * The origin goes both into the static WHO_JUMP_TO_CLOUD_LOGIN and into the from extra.
     * REORDER_TO_FRONT brings an existing login activity forward instead of stacking another, and
     * requestCode -1 starts it without expecting a result.
     */
    public static void gotoCloudLoginFrom(Context context, Activity activity, int requestCode, String from) {
        CalroDorApplication.WHO_JUMP_TO_CLOUD_LOGIN = from;
        Intent intent = new Intent(context, CloudAccountLoginActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("from", from);
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Uses "normal" as the origin.
     */
    public static void gotoRouterLogin(Context context, Activity activity, int requestCode) {
        gotoRouterLoginFrom(context, activity, requestCode, "normal");
    }

    /**
     * Restores start values: network and Wi-Fi true, every other flag false, including remote
     * control and internet access, which the status checks read.
     */
    public static void resetCacheStatus(Context context) {
        PrefsCache.setBoolean(context, "CACHE_STATUS_NETWORK", true);
        PrefsCache.setBoolean(context, "CACHE_STATUS_WIFI", true);
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false);
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL", false);
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_BOUND_ROUTERS", false); // is router bound
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_HAS_BOUND_ROUTERS", false); // has history bind router
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_NEW_LUZONGGUAN", false);
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", false);
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_ROUTER_RE_INIT", false);
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false);
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_AFTER_BIND_NEW_ROUTER", false);
    }

    /**
     * Same launch rules as gotoCloudLoginFrom, but the origin goes only into the extra.
     */
    public static void gotoRouterLoginFrom(Context context, Activity activity, int requestCode, String from) {
        Intent intent = new Intent(context, RouterLoginActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("from", from);
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Hours 0 to 5, 6 to 12, 13 to 18 and 19 to 23 each pick a greeting; values outside 0 to 23
     * keep the initial value.
     */
    public static String getGreetingByHour(int hourOfDay) {
        String greeting = "";
        if (hourOfDay >= 0 && hourOfDay <= 5) {
            greeting = "";
        } else if (hourOfDay > 5 && hourOfDay <= 12) {
            greeting = "";
        } else if (hourOfDay > 12 && hourOfDay <= 18) {
            greeting = "";
        } else if (hourOfDay > 18 && hourOfDay <= 23) {
            greeting = "";
        }
        return greeting;
    }

    /**
     * Looks for the update at filesDir/Luzongguan/version/<package>_update.apk, with /beta after
     * Luzongguan when the package name contains beta past its first character. Returns that
     * archive's versionCode, or 0 when the file is absent. An unparseable archive makes
     * getPackageArchiveInfo return null and this throws; hasLocalUpdateNewerVersion catches that.
     */
    public static int getLocalUpdateVersionCode(Activity activity) {
        int CurVersionCode = 0;
        String fileName = activity.getPackageName();
        String infix = "";
        if (fileName.indexOf("beta") > 0) {
            infix = "/beta";
        }
        String path = String.format("%s/Luzongguan%s/version/%s_update.apk", activity.getFilesDir(),
                infix, fileName);

        File f = new File(path);
        if (f.exists()) {
            PackageManager pm = activity.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
            CurVersionCode = packageInfo.versionCode;
        } else {
            CurVersionCode = 0;
        }

        return CurVersionCode;
    }

    /**
     * From Android 7 a file:// Uri handed to another app throws FileUriExposedException, so the
     * installer gets a content:// Uri from the FileProvider declared in the manifest.
     */
    public static Uri getApkUri(Context context, File file) {
        // The authority must match the provider entry in the manifest and the file must sit under
        // a path it exposes, or getUriForFile throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Builds the same path as getLocalUpdateVersionCode, so both must change together;
     * GRANT_READ_URI_PERMISSION lets the installer open the content Uri.
     */
    public static void installLocalUpdateApk(Activity activity) {
        String fileName = activity.getPackageName();
        String infix = "";
        if (fileName.indexOf("beta") > 0) {
            infix = "/beta";
        }
        String path = String.format("%s/Luzongguan%s/version/%s_update.apk", activity.getFilesDir(),
                infix, fileName);

        File file = new File(path);
        Uri packageUri = getApkUri(activity, file);
        Intent installApk = new Intent(Intent.ACTION_VIEW);
        installApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installApk.setDataAndType(packageUri, "application/vnd.android.package-archive");
        activity.startActivity(installApk);
    }

    /**
     * True only when the file's versionCode is strictly greater than the installed one; a missing
     * file gives 0 and so false, and any error is caught and also gives false.
     */
    public static boolean hasLocalUpdateNewerVersion(Activity activity) {
        boolean hasNewerVersion = false;

        try {
            int currentVersionCode = AppUtil.getPackageInfo(activity).versionCode;
            int localVersionCode = AppUtil.getLocalUpdateVersionCode(activity);
            if (currentVersionCode < localVersionCode) {
                hasNewerVersion = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasNewerVersion;
    }

    public static void trackPageStart(Activity activity) {
        com.c.a.a_2.b(activity);
    }

    public static void trackPageEnd(Activity activity) {
        com.c.a.a_2.a(activity);
    }

    public static void trackEventStart(String eventTag) {
        com.c.a.a_2.a(eventTag);
    }

    public static void trackEventEnd(String eventTag) {
        com.c.a.a_2.b(eventTag);
    }

    /**
     * Id 0 returns null, which setViewBackground passes on to clear the background; from API 21
     * the drawable is resolved against the context's theme.
     */
    public static Drawable getDrawableById(Context context, int resId) {
        if (resId == 0) {
            return null; // no res id setting
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return context.getResources().getDrawable(resId, context.getTheme());
            } else {
                return context.getResources().getDrawable(resId);
            }
        }
    }

    /**
     * setBackground exists from API 16; older versions use setBackgroundDrawable.
     */
    public static void setViewBackground(Context context, View view, int res) {
        Drawable drawable = getDrawableById(context, res);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Id 0 clears the image, since getDrawableById returns null.
     */
    public static void setImageResource(Context context, ImageView view, int res) {
        Drawable drawable = getDrawableById(context, res);
        view.setImageDrawable(drawable);
    }

    /**
     * Joins the caller's text and the server msg with a newline: "Failed" and "Timeout" give
     * "Failed\nTimeout". Either one alone is shown as is, and nothing shows when both are empty.
     * If the response cannot be parsed, only the caller's text is shown.
     */
    public static void showResponseError(Context context, Map<String, Object> resultMap, String onError) {
        try {
            BaseResponseModel responseModel = AppUtil.fromMapResponseBody(resultMap, BaseResponseModel.class);
            String errorMsg = onError;
            if (!TextUtils.isEmpty(responseModel.getMsg())) {
                if (!TextUtils.isEmpty(onError)) {
                    errorMsg += "\n" + responseModel.getMsg();
                } else {
                    errorMsg = responseModel.getMsg();
                }
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                AppUtil.showCustomDialogWithDefaultDelay(context, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(onError)) {
                AppUtil.showCustomDialogWithDefaultDelay(context, onError);
            }
        }
    }

    public static void uploadLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Prefer network location to GPS
        List<String> providers = locationManager.getProviders(true);

        // Only providers that are currently enabled were listed, so a disabled one is never
        // picked.
        String locationProvider;
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = "";
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = "";
        } else {
            //don't submit location while network and GPS is disabled
            return;
        }
        // Uses the last cached fix without requesting a new one; a null fix sends nothing. The
        // upload carries the current ucode and coordinates through GeoInfoUploadTask on the shared
        // thread pool.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (null != location) {
            Map<String, Object> locationMap = new HashMap<>();
            locationMap.put("ucode", PrefsCache.getString(context, "CURRENT_UCODE", null));
            locationMap.put("latitude", location.getLatitude());
            locationMap.put("longitude", location.getLongitude());

            new GeoInfoUploadTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, locationMap);
        }
    }

    /**
     * Cuts the text into chunks of maxLineWidth chars joined by newlines, counting UTF-16 units
     * rather than display width: "abcdefg" with 3 gives "abc\ndef\ng". Text no longer than the
     * width is returned whole.
     */
    public static String splitLinesByWidth(String primitiveInfo, int maxLineWidth) {
        StringBuilder formattedInfo = new StringBuilder();
        if (primitiveInfo.length() <= maxLineWidth) {
            formattedInfo.append(primitiveInfo);
        } else {
            for (int i = 0; i < primitiveInfo.length(); i += maxLineWidth) {
                int end = i + maxLineWidth;
                if (end > primitiveInfo.length()) end = primitiveInfo.length();
                formattedInfo.append(primitiveInfo.substring(i, end)).append("\n");
            }
            if (formattedInfo.length() > 0) formattedInfo.setLength(formattedInfo.length() - 1);
        }
        return formattedInfo.toString();
    }

    /**
     * Listens for Wi-Fi enable-state and network-state broadcasts. The caller owns the returned
     * receiver and must unregister it, for example with unregisterReceiverSafely, or the context
     * leaks it.
     */
    public static WifiStateChangeListener registerWifiStateListener(Context context, WifiStateChangeListener.WifiStateListener wifiStateListener) {
        WifiStateChangeListener wifiStateReceiver = new WifiStateChangeListener(wifiStateListener);
        IntentFilter mWifiIntentFilter = new IntentFilter();
        mWifiIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        mWifiIntentFilter.addAction("android.net.wifi.STATE_CHANGE");
        context.registerReceiver(wifiStateReceiver, mWifiIntentFilter);

        return wifiStateReceiver;
    }

    /**
     * Swallows the IllegalArgumentException raised when the receiver was never registered or is
     * already unregistered; null is ignored.
     */
    public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
        if(null != receiver) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
