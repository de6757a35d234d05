/*
 * Home screen with three bottom tabs: router status, shop and account. Each resume runs init,
 * which either hands off to MainActivity_ or starts a chain of network steps. The chain is:
 * GetUcodeTask identifies the connected router, the local router row and prefs flags are updated,
 * InternetAccessTask checks connectivity, and on success a delayed version check runs alongside
 * RouterOnlineListTask. The bound-router list then fills topRouterList, initRouter picks the
 * current router, and dispatchTabs shows the tab at currentTabPosition after a delay. Results come
 * back through the task callbacks, dispatched by task type. State is shared through PrefsCache
 * keys and static fields of CalroDorApplication and GlobalAttributes.
 */
package com.calrodor.luzongguan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.AppVersionInfo;
import com.calrodor.luzongguan.bean.RouterItem;
import com.calrodor.luzongguan.bean.RouterOnlineInfo;
import com.calrodor.luzongguan.bean.RouterOnlineListInfo;
import com.calrodor.luzongguan.bean.RouterUcodeInfo;
import com.calrodor.luzongguan.comparators.OnlineStatusComparator;
import com.calrodor.luzongguan.fragment.MainMeTabFragment;
import com.calrodor.luzongguan.fragment.MainMeTabFragment_;
import com.calrodor.luzongguan.fragment.MainRouterStatusTabFragment;
import com.calrodor.luzongguan.fragment.MainRouterStatusTabFragment_;
import com.calrodor.luzongguan.fragment.MainShopTabFragment;
import com.calrodor.luzongguan.fragment.MainShopTabFragment_;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.model.db.SSRPRouter;
import com.calrodor.luzongguan.service.UpdateService;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.GetUcodeTask;
import com.calrodor.luzongguan.task.InternetAccessTask;
import com.calrodor.luzongguan.task.RouterOnlineListTask;
import com.calrodor.luzongguan.task.VersionCheckTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MatrixCommonConts;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.widget.BottomAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_home)
public class HomeActivity extends BaseActivity2 implements ISangoBasic, BaseNetworkTask.ResultCallback,
        InternetAccessTask.InternetAccessCallback, BottomAlertDialog.BottomAlertListener {

    @ViewById(R.id.bottom)
    ViewGroup bottom;
    @ViewById(R.id.container)
    ViewGroup container;
    /**
     * Its visibility doubles as a busy flag: viewClick refuses tab switches while it is visible,
     * and showLoadingbar only changes it when it is not already shown.
     */
    @ViewById(R.id.loading_bar)
    ProgressBar loadingBar;

    @ViewById(R.id.tab_me)
    ImageView tabMe;
    @ViewById(R.id.tab_shop)
    ImageView tabShop;
    @ViewById(R.id.tab_status)
    ImageView tabStatus;
    @ViewById(R.id.tab_me_tip)
    TextView tabMeTip;
    @ViewById(R.id.tab_shop_tip)
    TextView tabShopTip;
    @ViewById(R.id.tab_status_tip)
    TextView tabStatusTip;

    /**
     * Made visible when the server's version string differs from the installed one, and hidden
     * when they match.
     */
    @ViewById(R.id.has_new_app_version)
    View hasNewAppVersionTip;

    private static final String TAG = "HomeActivity";

    // 是否退出应用
    private boolean isExit = false;

    /**
     * Each tab fragment is kept and reused while isViewAlive() is true, and a fresh generated
     * instance is created once its view is gone.
     */
    private MainRouterStatusTabFragment statusTabFragment;
    private MainShopTabFragment shopTabFragment;
    private MainMeTabFragment meTabFragment;
    /**
     * Only one bottom dialog is held at a time; each show method dismisses the previous one before
     * replacing this reference.
     */
    private BottomAlertDialog dialog;
    /**
     * Null until a VersionCheckTask succeeds; the new-version dialog and startAppUpgrade read its
     * version, release text and download URL.
     */
    private AppVersionInfo versionInfo;

    /**
     * 0 is status, 1 is shop and 2 is account. It is set by tab clicks, the "position" intent
     * extra and onActivityResult. showBottomTab ignores any other value, while renderFragment
     * treats it as the status tab.
     */
    private int currentTabPosition = 0;
    /**
     * Set from the "ucode" intent extra; when non-empty it overrides the router chosen in
     * initRouter.
     */
    private String currentUcode;

    /**
     * Volatile because checkShouldRenderFragment polls it from a background thread. init sets it
     * to false and dispatchTabs sets it to true, releasing any waiting poll.
     */
    private volatile boolean homeIsResumed = false;
    /**
     * The value "rom_upgrade_remind" makes the delayed tab dispatch open RomUpgradeActivity_ once
     * instead of showing a tab.
     */
    private String eventType;

    /**
     * Rebuilt on each run of the chain, either from the cloud bound list or as one local entry;
     * initRouter reads index 0, so it must be non-empty there.
     */
    private List<RouterItem> topRouterList = new ArrayList<>();

    public ViewGroup getBottom() {
        return bottom;
    }

    public BottomAlertDialog getDialog() {
        return dialog;
    }

    @Click({R.id.tab_status_container, R.id.tab_shop_container, R.id.tab_me_container})
    void viewClick(View view) {
        // While the startup requests are running, a tab tap only shows the loading message and the
        // selected tab stays unchanged.
        if (loadingBar.getVisibility() == View.VISIBLE) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.loading_luzongguan_app));
            return;
        }
        switch (view.getId()) {
            case R.id.tab_status_container:
                currentTabPosition = 0;
                break;
            case R.id.tab_shop_container:
                currentTabPosition = 1;
                break;
            case R.id.tab_me_container:
                currentTabPosition = 2;
                break;
        }

        // showBottomTab reads the position set just above, so the switch must run first.
        showBottomTab();
    }

    /**
     * Runs on a background thread and spins without sleeping until dispatchTabs sets
     * homeIsResumed, then posts renderFragment to the UI thread. A fragment shown before the
     * router list is ready is therefore refreshed only after it arrives.
     */
    @Background
    void checkShouldRenderFragment() {
        while (!homeIsResumed) {

        }
        renderFragment();
    }

    @UiThread
    void renderFragment() {
        // Refreshes only the fragment of the selected tab; the other two fragment fields may still
        // be null here.
        switch (currentTabPosition) {
            case 0:
                statusTabFragment.refresh();
                break;
            case 1:
                shopTabFragment.refreshPage();
                break;
            case 2:
                meTabFragment.refresh();
                break;
            default:
                statusTabFragment.refresh();
                break;
        }
    }

    public void showStatusTabFragment() {
        makeStatusTabActive();

        // Reuses the existing fragment unless it was never created or its view has been destroyed.
        if (statusTabFragment == null || (statusTabFragment != null && !statusTabFragment.isViewAlive())) {
            statusTabFragment = new MainRouterStatusTabFragment_();
        }

        AppUtil.replaceFragment(this, statusTabFragment, false);
        // The refresh is deferred to checkShouldRenderFragment rather than run here, so it waits
        // for dispatchTabs.
        checkShouldRenderFragment();
    }

    private void showShopFragment() {
        makeShopTabActive();

        if (shopTabFragment == null || (shopTabFragment != null && !shopTabFragment.isViewAlive())) {
            shopTabFragment = new MainShopTabFragment_();
        }

        AppUtil.replaceFragment(this, shopTabFragment, false);
        checkShouldRenderFragment();
    }


    private void showMeFragment() {
        makeMeTabActive();

        if (meTabFragment == null || (meTabFragment != null && !meTabFragment.isViewAlive())) {
            meTabFragment = new MainMeTabFragment_();
        }

        AppUtil.replaceFragment(this, meTabFragment, false);
        checkShouldRenderFragment();

    }

    /**
     * resetTab must run before the highlight below, because it restores the default image and
     * colour on all three tabs and would otherwise undo it.
     */
    private void makeStatusTabActive() {
        currentTabPosition = 0;
        resetTab();
        // Publishes the selected tab in a static field so code outside this activity can read it.
        CalroDorApplication.MAIN_TAB_POSITION = currentTabPosition;
        AppUtil.setImageResource(context, tabStatus, R.mipmap.btn_sys_status_active);
        // Resources.getColor(int, Theme) exists only from API 23, so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabStatusTip.setTextColor(getResources().getColor(R.color.color_nav_bar, getTheme()));
        } else {
            tabStatusTip.setTextColor(getResources().getColor(R.color.color_nav_bar));
        }
    }

    private void makeShopTabActive() {
        currentTabPosition = 1;
        resetTab();
        CalroDorApplication.MAIN_TAB_POSITION = currentTabPosition;
        AppUtil.setImageResource(context, tabShop, R.mipmap.btn_guest_network_active);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabShopTip.setTextColor(getResources().getColor(R.color.color_nav_bar, getTheme()));
        } else {
            tabShopTip.setTextColor(getResources().getColor(R.color.color_nav_bar));
        }
    }

    private void makeMeTabActive() {
        currentTabPosition = 2;
        resetTab();
        CalroDorApplication.MAIN_TAB_POSITION = currentTabPosition;
        AppUtil.setImageResource(context, tabMe, R.mipmap.btn_me_active);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabMeTip.setTextColor(getResources().getColor(R.color.color_nav_bar, getTheme()));
        } else {
            tabMeTip.setTextColor(getResources().getColor(R.color.color_nav_bar));
        }
    }

    /**
     * Returns all three tabs to their selector drawables and the normal font colour, leaving none
     * highlighted.
     */
    private void resetTab() {
        AppUtil.setImageResource(context, tabStatus, R.drawable.btn_tab_sys_status_bg_selector);
        AppUtil.setImageResource(context, tabShop, R.drawable.btn_tab_guest_network_bg_selector);
        AppUtil.setImageResource(context, tabMe, R.drawable.btn_tab_me_bg_selector);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabStatusTip.setTextColor(getResources().getColor(R.color.color_font_1, getTheme()));
            tabShopTip.setTextColor(getResources().getColor(R.color.color_font_1, getTheme()));
            tabMeTip.setTextColor(getResources().getColor(R.color.color_font_1, getTheme()));
        } else {
            tabStatusTip.setTextColor(getResources().getColor(R.color.color_font_1));
            tabShopTip.setTextColor(getResources().getColor(R.color.color_font_1));
            tabMeTip.setTextColor(getResources().getColor(R.color.color_font_1));
        }
    }

    /**
     * Waits for the action_delay integer resource before checking, on the shared main-thread
     * handler.
     */
    private void delayCheckAppVersion() {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAppVersion();
            }
        }, getResources().getInteger(R.integer.action_delay));
    }

    /**
     * If the window has a title view, its parent is made visible; lookup errors are swallowed. The
     * window is then forced out of fullscreen.
     */
    public void showTitle() {
        try {
            View title = getWindow().findViewById(android.R.id.title);
            if (title != null) {
                ((View) title.getParent()).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void init() {
        // A render poll started by this run then waits until the next dispatchTabs. The two bind
        // flags are cleared before the dialog check below, so they are reset even when init stops
        // early.
        homeIsResumed = false;
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", false);
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_ROUTER_RE_INIT", false);
        // While the nearby-router dialog is showing, the rest of startup is skipped for this
        // resume.
        if (CalroDorApplication.routerAroundDialog != null && CalroDorApplication.routerAroundDialog.isShowing()) {
            return;
        }

        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        // Every other activity is finished, and this instance is registered as the home activity
        // in a static field.
        AppUtil.finishActivitiesExcept(HomeActivity_.class);
        CalroDorApplication.homeActivity = this;
        ScanResult currentResult = AppUtil.findCurrentScanResult(context);
        // On an open network that AppUtil reports as a hotspot, or when logged out, this screen is
        // replaced by MainActivity_. Only the hotspot case sets the bind-after-first-init flag.
        if (AppUtil.isLinkSureHotspot(currentResult) && AppUtil.isOpenNetwork(currentResult)) {
            jumpToMainFunctionSelectPage(true);
        } else if (AppUtil.isLoggedOut(context)) {
            jumpToMainFunctionSelectPage(false);
        } else {
            executeBaseOperation();
        }
    }

    /**
     * Clearing the list first means the offline branch dispatches tabs with an empty list, so
     * initRouter is skipped and the previous current router stays.
     */
    private void executeBaseOperation() {
        topRouterList.clear();

        if (!CommonUtil.isOnline(context)) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.status_connect_error));
            dispatchTabs();
        } else {
            // isAccessInternet later compares this value with "MOBILE" and "WIFI". Any other value
            // leaves the internet result stored but acted on by neither branch.
            GlobalAttributes.Attribute.connType = AppUtil.getNetworkType(context);
            fetchRouterUcode();
        }
    }

    /**
     * The loading bar stays visible until one of the isAccessInternet branches hides it or the
     * next step finishes.
     */
    private void checkIsAccessInternet() {
        showLoadingbar();
        new InternetAccessTask(context, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only keys that are present overwrite fields, so missing extras keep earlier values. The init
     * on the resume that follows onNewIntent uses them.
     */
    private void initIntentData(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("position")) {
                currentTabPosition = bundle.getInt("position", 0);
            }
            if (bundle.containsKey("ucode")) {
                currentUcode = bundle.getString("ucode");
            }

            if (bundle.containsKey("event_type")) {
                eventType = bundle.getString("event_type");
            }
        }
    }

    /**
     * 检测app版本
     */
    private void checkAppVersion() {
        // Returns without a request when offline.
        if (!AppUtil.isOnlineOrShowError(context)) {
            return;
        }

        VersionCheckTask task = new VersionCheckTask(context);
        task.setListener(this);
        task.setShowDialog(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        taskList.add(task);
    }

    /**
     * Must run before the tab is shown so that pending refresh polls are released; initRouter is
     * skipped for an empty list because it reads index 0.
     */
    public void dispatchTabs() {
        homeIsResumed = true;
        if (topRouterList != null && !topRouterList.isEmpty()) {
            initRouter();
        }

        delayShowBottomTab();
    }

    private void delayShowBottomTab() {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ROM upgrade reminder takes priority over the tabs and is consumed in
                // jumpToRomUpgradePage, so it fires once per event.
                if (!TextUtils.isEmpty(eventType) && "rom_upgrade_remind".equals(eventType)) {
                    jumpToRomUpgradePage();
                } else {
                    showBottomTab();
                }
            }
        }, getResources().getInteger(R.integer.action_delay));
    }

    private void jumpToRomUpgradePage() {
        eventType = null;

        startActivity(new Intent(context, RomUpgradeActivity_.class));
    }

    private void showBottomTab() {
        // Positions outside 0 to 2 show no tab.
        switch (currentTabPosition) {
            case 0:
                showStatusTabFragment();
                break;
            case 1:
                showShopFragment();
                break;
            case 2:
                showMeFragment();
                break;
            default:
                break;
        }
    }

    /**
     * 确定当前路由器：已有当前路由器且仍在列表中时保留，否则取列表首项；指定了ucode时以ucode为准
     */
    private void initRouter() {
        RouterItem item = null;
        if (GlobalAttributes.Attribute.currentRouter != null) {
            for (RouterItem tem : topRouterList) {
                // Looks for the previously selected router, matched by exact ucode, among the
                // freshly built list.
                if (tem.getUcode().equals(GlobalAttributes.Attribute.currentRouter.getUcode())) {
                    item = tem;
                    break;
                }
            }

            // Falls back to the first entry when the old router is gone, on first open, or right
            // after a new router was bound; the bind flag is consumed here.
            if (item == null || CalroDorApplication.firstOpen || PrefsCache.getBoolean(context, "CACHE_STATUS_IS_AFTER_BIND_NEW_ROUTER", false)) {
                if (PrefsCache.getBoolean(context, "CACHE_STATUS_IS_AFTER_BIND_NEW_ROUTER", false)) {
                    PrefsCache.setBoolean(context, "CACHE_STATUS_IS_AFTER_BIND_NEW_ROUTER", false);
                }

                // After sorting, index 0 is the entry OnlineStatusComparator ranks first, with the
                // local router placed ahead of others that rank equal.
                item = topRouterList.get(0);
            }
        } else {
            item = topRouterList.get(0);
        }

        // A non-empty ucode extra wins. For example, currentUcode "abc" sets the current router to
        // AppUtil.findRouterByUcode("abc") even when "abc" is not in topRouterList.
        GlobalAttributes.Attribute.currentRouter = !TextUtils.isEmpty(currentUcode) ? AppUtil.findRouterByUcode(currentUcode) : item;
    }

    private void analysicsAppVersion(Map<String, Object> resultMap) {
        try {
            versionInfo = AppUtil.fromMapResponseBody(resultMap, AppVersionInfo.class);
            PackageInfo packageInfo = AppUtil.getPackageInfo(context);
            // For example, versionName "2.1" and versionCode 35 give "V2.1(build35)". Any
            // difference from the server string, older or newer, counts as a new version.
            String currentVersion = String.format("V%s(build%d)", packageInfo.versionName, packageInfo.versionCode);
            if (currentVersion.equals(versionInfo.getVersion())) {
                PrefsCache.setBoolean(context, "CACHE_STATUS_IS_NEW_LUZONGGUAN", false);
                hasNewAppVersionTip.setVisibility(View.GONE);

                if (meTabFragment != null) {
                    meTabFragment.updateAccountViews();
                }
            } else {
                PrefsCache.setBoolean(context, "CACHE_STATUS_IS_NEW_LUZONGGUAN", true);
                hasNewAppVersionTip.setVisibility(View.VISIBLE);
                // Elapsed milliseconds since the stored upgrade-wait start. With no stored start
                // the default is the current time, so the result is about 0.
                long waitingTime = System.currentTimeMillis() - PrefsCache.getLong(context, "CACHE_WAITING_APP_UPGRADE_START_TIME", System.currentTimeMillis());
                // The dialog is allowed immediately when CACHE_WAITING_APP_UPGRADE is false;
                // otherwise it is allowed only once DELAY_APP_UPGRADE_TIME has passed since the
                // wait began.
                boolean showDialog = waitingTime >= MatrixCommonConts.DELAY_APP_UPGRADE_TIME || !PrefsCache.getBoolean(context, "CACHE_WAITING_APP_UPGRADE", false);
                if (showDialog && AppUtil.isActivityResumed(this) && CalroDorApplication.shoudShowNewAppVersion) {
                    // The static flag is cleared before showing, so later version checks in this
                    // process skip the dialog until other code sets the flag again.
                    CalroDorApplication.shoudShowNewAppVersion = false;
                    showHasNewVersionDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHasNewVersionDialog() {
        try {
            // Yields to the nearby-router dialog. Any failure while building the dialog is only
            // logged.
            if (CalroDorApplication.routerAroundDialog != null && CalroDorApplication.routerAroundDialog.isShowing()) {
                return;
            }

            AppUtil.dismissDialog(dialog);

            // True while this dialog is up and reset on dismiss; doCloudLogin checks it to avoid
            // opening login over the dialog.
            CalroDorApplication.hasDialogTopInHome = true;

            dialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
            // The data tag is handed back to doBtn1Click and doBtn2Click, which use it to tell the
            // two dialogs apart.
            dialog.setData("showHasNewVersionDialog");
            dialog.setTitle(String.format(AppUtil.getStringRes(context, R.string.dlg_title_app_has_new_version), versionInfo.getVersion()));
            dialog.setMessage(String.format(AppUtil.getStringRes(context, R.string.dlg_message_app_has_new_version), versionInfo.getRelease()));
            dialog.setBtn1Text(AppUtil.getStringRes(context, R.string.dlg_has_new_version_left_button));
            dialog.setBtn1Highlight(false);
            dialog.setBtn2Text(AppUtil.getStringRes(context, R.string.dlg_has_new_version_right_button));
            dialog.setBtn2Highlight(true);
            dialog.setListener(this);
            dialog.show();
            // The animation is applied to the window after show().
            dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
            AppUtil.setDialogBottomFullWidth(context, dialog);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    CalroDorApplication.hasDialogTopInHome = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before downloading the upgrade over a non-Wi-Fi connection; its right button, handled
     * in doBtn2Click, starts the upgrade anyway.
     */
    private void showNoneWifiConnectedAlert() {
        try {
            AppUtil.dismissDialog(dialog);

            CalroDorApplication.hasDialogTopInHome = true;

            dialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
            dialog.setData("showNoneWifiConnectedAlert");
            dialog.setTitle(AppUtil.getStringRes(context, R.string.dlg_title_app_upgrade_none_wifi));
            dialog.setMessage(AppUtil.getStringRes(context, R.string.dlg_message_app_upgrade_none_wifi));
            dialog.setBtn1Text(AppUtil.getStringRes(context, R.string.dlg_left_button_app_upgrade_none_wifi));
            dialog.setBtn1Highlight(false);
            dialog.setBtn2Text(AppUtil.getStringRes(context, R.string.dlg_right_button_app_upgrade_none_wifi));
            dialog.setBtn2Highlight(true);
            dialog.setListener(this);
            dialog.show();
            dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
            AppUtil.setDialogBottomFullWidth(context, dialog);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    CalroDorApplication.hasDialogTopInHome = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs an already-downloaded newer APK when AppUtil finds one; otherwise it clears the
     * updating flag and starts UpdateService with the server's download URL.
     */
    private void startAppUpgrade() {
        if (!AppUtil.hasLocalUpdateNewerVersion(this)) {
            PrefsCache.setBoolean(getApplicationContext(), "CACHE_APP_UPDATING", false);
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_app_upgrade_downloading));
            Intent intent1 = new Intent(context, UpdateService.class);
            intent1.putExtra("downloadUrl", versionInfo.getUrl());
            context.startService(intent1);
        } else {
            AppUtil.installLocalUpdateApk(this);
        }
    }

    /**
     * Stores CURRENT_UCODE, then inserts or updates the local router row for that ucode. Any
     * exception, such as a parse failure or a missing "bssid", sends the flow to notSSRPRouter,
     * which still runs the internet check.
     */
    private void analysicsUcodeInfo(Map<String, Object> resultMap) {
        try {
            Map<String, String> wifiInfo = AppUtil.getCurrentWifiInfo(context);
            RouterUcodeInfo ucodeInfo = AppUtil.fromMapResponseBody(resultMap, RouterUcodeInfo.class);
            PrefsCache.setString(context, "CURRENT_UCODE", ucodeInfo.getUcode());

            SSRPRouter router = SSRPRouter.findRouterByUcode(ucodeInfo.getUcode());
            if (router == null) {
                insertNewRouter(wifiInfo, ucodeInfo);
            } else {
                updateRouterInfo(wifiInfo, router);
            }
            // This also starts the internet check, after the database row is written.
            isSSRPRouter();
        } catch (Exception e) {
            e.printStackTrace();
            notSSRPRouter();
        }
    }

    /**
     * Overwrites the name and nickName with the current SSID and the MAC with the upper-cased
     * BSSID; the stored ucode is unchanged.
     */
    private void updateRouterInfo(Map<String, String> wifiInfo, SSRPRouter router) {
        Map<String, Object> values = new HashMap<>();
        values.put("name", wifiInfo.get("ssid"));
        values.put("nickName", wifiInfo.get("ssid"));
        values.put("adminName", "matrix");
        values.put("mac", wifiInfo.get("bssid").toUpperCase());
        SSRPRouter.updateRouter(values, router.getId());
    }

    /**
     * Same fields as updateRouterInfo plus the ucode, which becomes the key later lookups use.
     */
    private void insertNewRouter(Map<String, String> wifiInfo, RouterUcodeInfo ucodeInfo) {
        Map<String, Object> values = new HashMap<>();
        values.put("name", wifiInfo.get("ssid"));
        values.put("nickName", wifiInfo.get("ssid"));
        values.put("adminName", "matrix");
        values.put("mac", wifiInfo.get("bssid").toUpperCase());
        values.put("ucode", ucodeInfo.getUcode());
        SSRPRouter.insertRouter(values);
    }

    /**
     * Without internet over Wi-Fi, the app falls back to the local router. On first open, that
     * fallback waits until the error dialog is dismissed.
     */
    private void afterCheckIsAccessInternetOfWifi(boolean isAccess) {
        if (isAccess) {
            executeNormalOperation();
        } else {
            hideLoadingbar();
            // 首次开启应用时，连接互联网失败则提示
            if (CalroDorApplication.firstOpen) {
                AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.status_connect_error)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        lianshangRouterInit();
                    }
                });
            } else {
                lianshangRouterInit();
            }
        }
    }

    /**
     * Acts only when the connected router was identified. It then shows tabs for that router alone
     * under local control; otherwise it returns without dispatching tabs.
     */
    private void lianshangRouterInit() {
        if (PrefsCache.getBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false)) {
            PrefsCache.setBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL", false);
            topRouterList.clear();
            addCurrentRouterToTopList();
            dispatchTabs();
        }
    }

    /**
     * Over mobile data there is no local-router fallback, so tabs are not dispatched here when the
     * check fails.
     */
    private void afterCheckIsAccessInternetOfMobile(boolean accessInternet) {
        if (accessInternet) {
            executeNormalOperation();
        } else {
            hideLoadingbar();
            // 首次开启应用时，连接互联网失败则提示
            if (CalroDorApplication.firstOpen) {
                AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.status_connect_error));
            }
        }
    }

    /**
     * The version check is delayed by action_delay, while the bound-router request starts at once.
     */
    private void executeNormalOperation() {
        delayCheckAppVersion();
        fetchAllBindRoutersOfThisAccount();
    }

    private void fetchRouterUcode() {
        showLoadingbar();

        // Its result comes back through onSuccess, onFailure, onNoneLoginError or
        // onConnectTimeoutError, each of which has a GetUcodeTask branch.
        GetUcodeTask task = new GetUcodeTask(context);
        task.setShowDialog(false);
        task.setListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void showLoadingbar() {
        if (loadingBar.getVisibility() != View.VISIBLE) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingbar() {
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * CURRENT_UCODE is set to null and remote control is turned on, yet the internet check still
     * runs so that the cloud path can continue.
     */
    private void notSSRPRouter() {
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false);
        PrefsCache.setString(context, "CURRENT_UCODE", null);
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL", true);

        checkIsAccessInternet();
    }

    /**
     * Marks the connected router as identified and under local control, and uploads the last known
     * location before the internet check.
     */
    private void isSSRPRouter() {
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER", true);
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL", false);
        AppUtil.uploadLastKnownLocation(context);

        checkIsAccessInternet();
    }

    /**
     * Builds a single entry marked local and online, keyed by CURRENT_UCODE, or "NONE" when unset,
     * and named after the current SSID.
     */
    private void addCurrentRouterToTopList() {
        Map<String, String> wifiInfo = AppUtil.getCurrentWifiInfo(context);
        RouterItem item = new RouterItem();
        item.setLocal(true);
        item.setOnline(true);
        item.setNickName(wifiInfo.get("ssid"));
        item.setUcode(PrefsCache.getString(context, "CURRENT_UCODE", "NONE"));
        topRouterList.add(item);
    }

    private void fetchAllBindRoutersOfThisAccount() {
        try {
            showLoadingbar();
            topRouterList.clear();

            // When no online account exists, the call on the result below throws. The catch then
            // hides the bar and takes the local-router fallback.
            CloudAccountInfo accountInfo = CloudAccountInfo.findOnlineAccount();
            Map<String, Object> params = new HashMap<>();
            params.put("username", accountInfo.getUsername());

            RouterOnlineListTask task = new RouterOnlineListTask(context);
            task.setListener(this);
            task.setShowDialog(false);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            taskList.add(task);
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadingbar();
            lianshangRouterInit();
        }
    }

    /**
     * Finishes through super.finish() by way of logout, bypassing the exit confirmation in
     * finish().
     */
    private void jumpToMainFunctionSelectPage(boolean isBindAfterFirstInit) {
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", isBindAfterFirstInit);
        startActivity(new Intent(context, MainActivity_.class));
        logout();
    }

    public void logout() {
        super.finish();
    }

    private void dispatchLogin(AsyncTask task) {
        // A login error on the ucode request is handled as an unidentified router; on the
        // bound-list request it opens cloud login.
        if (task instanceof GetUcodeTask) {
            notSSRPRouter();
        } else if (task instanceof RouterOnlineListTask) {
            hideLoadingbar();
            doCloudLogin();
        }
    }

    private void doCloudLogin() {
        // Login is not opened while a home dialog is flagged as on top.
        if (!CalroDorApplication.hasDialogTopInHome) {
            AppUtil.gotoCloudLogin(context, this, -1);
        }
    }

    private void analysicsBundRouters(Map<String, Object> resultMap) {
        try {
            // Two flags are written. CACHE_STATUS_IS_HAS_BOUND_ROUTERS reflects the raw list, and
            // CACHE_STATUS_IS_BOUND_ROUTERS reflects it after entries with status false are
            // removed. For example, two entries that are both status false give true and false,
            // and an empty topRouterList.
            this.topRouterList.clear();
            RouterOnlineListInfo routerOnlineListInfo = AppUtil.fromMapResponseBody(resultMap, RouterOnlineListInfo.class);
            List<RouterOnlineInfo> onlineList = routerOnlineListInfo.getRouterOnlineList();
            if (onlineList == null || onlineList.isEmpty()) {
                PrefsCache.setBoolean(context, "CACHE_STATUS_IS_HAS_BOUND_ROUTERS", false);
            } else {
                PrefsCache.setBoolean(context, "CACHE_STATUS_IS_HAS_BOUND_ROUTERS", true);
                // 移除status为false的路由器
                Iterator<RouterOnlineInfo> iterator = onlineList.iterator();
                while (iterator.hasNext()) {
                    RouterOnlineInfo info = iterator.next();
                    if (!info.isStatus()) {
                        iterator.remove();
                    }
                }
            }

            if (onlineList == null || onlineList.isEmpty()) {
                PrefsCache.setBoolean(context, "CACHE_STATUS_IS_BOUND_ROUTERS", false);
            } else {
                PrefsCache.setBoolean(context, "CACHE_STATUS_IS_BOUND_ROUTERS", true);
                // 本次是通过联上连接的，判断当前路由器ucode是否在绑定列表中，如果在，则不走集中控制，如果不在，则走集中控制
                if (PrefsCache.getBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false) && checkIsCurrentRouterBound(onlineList)) {
                    PrefsCache.setBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL", false);
                } else {
                    PrefsCache.setBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL", true);
                }

                for (RouterOnlineInfo onlineInfo : onlineList) {
                    checkIsCurrentRouterBound(onlineList);
                    RouterItem item = new RouterItem();
                    item.setOnline(onlineInfo.isOnline());
                    item.setUcode(onlineInfo.getRouterId());
                    item.setLocal(checkIsLocal(onlineInfo));
                    item.setNickName(onlineInfo.getRouterName());
                    // The local router goes to the front. The sort below is stable, so it stays
                    // ahead of entries that the comparator ranks equal.
                    if (item.isLocal()) {
                        topRouterList.add(0, item);
                    } else {
                        topRouterList.add(item);
                    }
                }
            }

            // boundList receives this same list object, not a copy. A later clear() on
            // topRouterList therefore empties GlobalAttributes.Attribute.boundList as well.
            Collections.sort(topRouterList, new OnlineStatusComparator());
            GlobalAttributes.Attribute.boundList = topRouterList;
            // Tabs are dispatched even when the list is empty. If parsing throws, the catch below
            // dispatches them with an empty list.
            dispatchTabs();
        } catch (Exception e) {
            e.printStackTrace();
            topRouterList.clear();
            dispatchTabs();
        }
    }

    /**
     * Returns false instead of throwing when the lookup fails. It compares case-sensitively, while
     * checkIsCurrentRouterBound ignores case, so a ucode differing only in case counts as bound
     * but not local.
     */
    private boolean checkIsLocal(RouterOnlineInfo onlineInfo) {
        boolean result = false;
        try {
            result = PrefsCache.getString(context, "CURRENT_UCODE", "NONE").equals(onlineInfo.getRouterId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Stops at the first match, so only that router's local nickname is updated; with
     * CURRENT_UCODE unset the lookup is against "NONE".
     */
    private boolean checkIsCurrentRouterBound(List<RouterOnlineInfo> onlineList) {
        boolean isBelongCurrentRouter = false;
        String currentUcode = PrefsCache.getString(context, "CURRENT_UCODE", "NONE");
        for (RouterOnlineInfo onlineInfo : onlineList) {
            if (onlineInfo.getRouterId().equalsIgnoreCase(currentUcode)) {
                isBelongCurrentRouter = true;
                updateRouterData(onlineInfo);
                break;
            }
        }
        return isBelongCurrentRouter;
    }

    private void updateRouterData(RouterOnlineInfo onlineInfo) {
        // 如果前面已经存储，但是名字有变动，则变动在这里修改
        SSRPRouter currentLocalRouter = SSRPRouter.findRouterByUcode(onlineInfo.getRouterId());
        // Only existing rows are renamed; a router missing from the local table is not inserted
        // here.
        if (currentLocalRouter != null) {
            Map<String, Object> updateFieldMap = new HashMap<>();
            updateFieldMap.put("nickName", onlineInfo.getRouterName());
            SSRPRouter.updateRouter(updateFieldMap, currentLocalRouter.getId());
        }
    }

    /**
     * On a failed bound-list request, the bar is hidden and the error shown; tabs are not
     * dispatched on this path.
     */
    private void analysicsGetRouterOnlineList(Map<String, Object> resultMap) {
        hideLoadingbar();
        AppUtil.showResponseError(context, resultMap, AppUtil.getStringRes(context, R.string.alert_get_router_online_list_failure));
    }

    private void afterSelectRouter(Intent data) {
        try {
            // The index falls back to 0 and selects from the static scanned list. A null dialog or
            // an index out of range is only logged.
            int selectedPosition = data.getIntExtra("selectedPosition", 0);
            CalroDorApplication.routerAroundDialog.selectRouter(CalroDorApplication.scanedCanBindRouters.get(selectedPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the window exists when its flags are changed.
        showTitle();
    }

    @Override
    public void onResume() {
        super.onResume();

        CalroDorApplication.topActivity = this;
        AppUtil.trackPageStart(this);
        // init runs on every resume, so the whole startup chain repeats each time this screen
        // returns to the foreground.
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
    }

    @Override
    public void finish() {
        // While resumed, the first call only shows the exit prompt and sets isExit; a later call
        // logs out and finishes all activities. When not resumed, cache flags are reset and the
        // activity closes directly.
        if (AppUtil.isActivityResumed(this)) {
            if (!isExit) {
                isExit = true;
                AppUtil.showCustomDialog(this, getString(R.string.app_exit_alert));
            } else {
                AppUtil.logoutAndFinishActivities();
                super.finish();
            }
        } else {
            AppUtil.resetCacheStatus(context);
            super.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After registering or unbinding, the chain restarts from the ucode request with the
        // status tab selected.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCodeConstant.HOME_CALLBACK_FROM_REGISTER:
                case RequestCodeConstant.HOME_CALLBACK_FROM_ROUTER_UNBIND:
                    currentTabPosition = 0;
                    fetchRouterUcode();
                    break;
                case RequestCodeConstant.HOME_STATUS_CALLBACK_FROM_SELECT_ROUTER:
                    afterSelectRouter(data);
                    break;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------------
    // Callback
    // ---------------------------------------------------------------------------------------------------

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> error) {
        // A failed ucode request continues as an unidentified router, while a failed list request
        // shows its error.
        if (task instanceof GetUcodeTask) {
            notSSRPRouter();
        } else if (task instanceof RouterOnlineListTask) {
            analysicsGetRouterOnlineList(error);
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> response) {
        if (task instanceof VersionCheckTask) {
            analysicsAppVersion(response);
        } else if (task instanceof GetUcodeTask) {
            analysicsUcodeInfo(response);
        } else if (task instanceof RouterOnlineListTask) {
            // The loading bar is hidden before parsing, since analysicsBundRouters may leave the
            // screen without another hide call.
            hideLoadingbar();
            analysicsBundRouters(response);
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        dispatchLogin(task);
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        // No-Wi-Fi and offline errors only hide the loading bar; the chain stops there.
        hideLoadingbar();
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        hideLoadingbar();
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        // A ucode timeout still moves on to the internet check, while a list timeout only hides
        // the bar.
        if (task instanceof GetUcodeTask) {
            notSSRPRouter();
        } else if (task instanceof RouterOnlineListTask) {
            hideLoadingbar();
        }
    }

    @Override
    public void doBtn1Click(Object data) {
        // The left button of the new-version dialog starts the postponement that
        // analysicsAppVersion measures with DELAY_APP_UPGRADE_TIME; the left button of the
        // no-Wi-Fi dialog does nothing.
        if ("showHasNewVersionDialog".equals(data)) {
            AppUtil.setWaitingAppUpgrade(context);
        }
    }

    @Override
    public void doBtn2Click(Object data) {
        try {
            // Both right buttons require a connection first; when offline only an alert is shown
            // and the dialog's action is skipped.
            if (!CommonUtil.isOnline(context)) {
                AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.network_offline_error_alert));
                return;
            }

            if ("showHasNewVersionDialog".equals(data)) {
                // Accepting ends any postponement. On Wi-Fi the download starts at once; otherwise
                // the user is asked again about mobile data.
                AppUtil.clearWaitingAppUpgrade(context);

                if (CommonUtil.isWifiConnected(context)) {
                    startAppUpgrade();
                } else {
                    showNoneWifiConnectedAlert();
                }
            } else if ("showNoneWifiConnectedAlert".equals(data)) {
                startAppUpgrade();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
        if (task instanceof RouterOnlineListTask) {
            hideLoadingbar();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntentData(intent);
    }

    @Override
    public void isAccessInternet(boolean accessInternet) {
        // The result is stored before branching, so it is saved even when connType matches neither
        // branch.
        PrefsCache.setBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", accessInternet);

        if ("MOBILE".equals(GlobalAttributes.Attribute.connType)) {
            afterCheckIsAccessInternetOfMobile(accessInternet);
        } else if ("WIFI".equals(GlobalAttributes.Attribute.connType)) {
            afterCheckIsAccessInternetOfWifi(accessInternet);
        }
    }

    @Override
    public void pageInit() {
        onResume();
    }
}
