/*
 * Settings screen for a router. Each request goes either over MQTT remote control or through a
 * local AsyncTask, chosen by AppUtil.isRemoteControlReady. On a resume that passes the router
 * status check and carries a true "dataFetch" extra, it registers as MQTT listener and, after a
 * delay, fetches system info and checks for a firmware upgrade; the system-info reply then
 * schedules the hot-patch check. Remote replies pass through messageArrived, are de-duplicated,
 * filtered against rcUriList and routed by the API path in the payload, while local tasks report
 * through onSuccess/onFailure; both paths end in the same after... handlers. The showLoading and
 * hotfixLoading flags, set when a request is sent, decide whether its reply opens a dialog, and
 * dialog buttons are routed by the string tag given to setData.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.CheckRouterUpgradeMessageReponse;
import com.calrodor.luzongguan.bean.CheckRouterUpgradeResponseMsgModelBean;
import com.calrodor.luzongguan.bean.CheckRouterUpgradeResponseMsgModelVersionNoteBean;
import com.calrodor.luzongguan.bean.HotFixItem;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.RouterHotfixMessageReponse;
import com.calrodor.luzongguan.bean.RouterHotfixResponseInfo;
import com.calrodor.luzongguan.bean.SystemInfo;
import com.calrodor.luzongguan.bean.SystemInfoMessageReponse;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.GetSystemInfoTask;
import com.calrodor.luzongguan.task.HotPatchCheckTask2;
import com.calrodor.luzongguan.task.OnlineUpgradeCheckTask2;
import com.calrodor.luzongguan.task.RebootTask;
import com.calrodor.luzongguan.task.ResetConfigTask;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.LogUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.widget.BottomAlertDialog;
import com.calrodor.luzongguan.widget.BottomProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 系统设置页面
 */
@EActivity(R.layout.act_setting)
public class SettingActivity extends BaseActivity implements ISangoBasic, BaseNetworkTask.ResultCallback,
        PublishCallback, MqttTimeoutListener, SangoMsgService.SangoMsgListener, BottomAlertDialog.BottomAlertListener {

    private static final String TAG = "SettingActivity";

    /**
     * Shared tip area: passed to every publishCommand call and to the router status check, and
     * used by the error callbacks to show or hide connection messages.
     */
    @ViewById(R.id.tip_layer)
    ViewGroup errorLayer;

    @ViewById(R.id.current_router_version)
    TextView currentRouterVersion;

    @ViewById(R.id.nav)
    ViewGroup nav;

    /* 工具栏目全局变量 */
    @ViewById(R.id.tool_bar)
    Toolbar toolBar;

    @ViewById(R.id.title)
    TextView title;

    @ViewById(R.id.tip_has_new_router_version)
    View hasNewRouterVersionTip;

    @ViewById(R.id.has_new_version)
    TextView hasNewVersion;

    @ViewById(R.id.cell_wan_setting)
    ViewGroup wanSettingCell;

    @ViewById(R.id.cell_router_upgrade)
    ViewGroup routerUpgradeCell;

    @ViewById(R.id.cell_hotfix_upgrade)
    ViewGroup hotfixUpgradeCell;

    @ViewById(R.id.has_new_hotfix)
    TextView hasHotfix;

    @ViewById(R.id.tip_has_new_hotfix_version)
    View hasNewHotfixTip;

    @ViewById(R.id.cell_router_notes)
    ViewGroup routerNotesCell;

    @ViewById(R.id.cell_first_guide)
    ViewGroup firstGuideCell;

    @ViewById(R.id.cell_password_setting)
    ViewGroup adminPasswordUpdateCell;

    /* 进度对话框 */
    private BottomProgressDialog loadingDialog;

    /**
     * Checked by AppUtil.isDuplicateMessage for each incoming MQTT message; cleared on each resume
     * that passes the router status check.
     */
    private List<String> arrivedList = new ArrayList<>();

    // 标识一个标记，是否显示loading
    private boolean showLoading = false;

    // 从外部传入是否请求系统的信息
    private boolean dataFetch = false;

    // MQTT消息资源标识
    private List<String> rcUriList = new ArrayList<>();

    /**
     * Reused for both the firmware-upgrade and hot-patch dialogs; its setData tag ("upgrade" or
     * "hotfix_upgrade") is what doBtn2Click matches.
     */
    private BottomAlertDialog dialog;

    // 标识标记，是否显示loading
    private boolean hotfixLoading = false;

    /**
     * Patch list from the last hot-patch reply; jumpToHotfixDetailPage passes it to the patch
     * page, so afterFetchHotfixUpgrade has to fill it first.
     */
    private List<HotFixItem> patchList;

    /**
     * Firmware version from the latest system-info reply, shown in the upgrade cell subtitle.
     */
    private String romSoftVersion;

    /**
     * One click handler for every settings cell. When checkClickable passes, the cell id picks the
     * action; otherwise a cannot-connect alert is shown and nothing else runs.
     */
    @Click({R.id.cell_hotfix_upgrade, R.id.cell_router_upgrade, R.id.cell_router_notes,
            R.id.cell_reboot_setting, R.id.cell_recovery_setting, R.id.cell_system_status, R.id.cell_password_setting,
            R.id.cell_blacklist, R.id.cell_qos, R.id.cell_through_wall, R.id.cell_whitelist, R.id.cell_wifi_switch,
            R.id.cell_first_guide, R.id.cell_lan_setting, R.id.cell_wan_setting, R.id.cell_wifi_setting})
    void viewClick(View view) {
        if (checkClickable()) {
            switch (view.getId()) {
                case R.id.cell_hotfix_upgrade:
                    hotfixUpgradeClick();
                    break;
                case R.id.cell_router_upgrade:
                    routerUpgradeClick();
                    break;
                case R.id.cell_router_notes:
                    routerNotesClick();
                    break;
                case R.id.cell_reboot_setting:
                    routerRebootClick();
                    break;
                case R.id.cell_recovery_setting:
                    routerRecoveryClick();
                    break;
                case R.id.cell_system_status:
                    jumpToSystemStatusPaage();
                    break;
                case R.id.cell_password_setting:
                    updatePasswordClick();
                    break;
                case R.id.cell_blacklist:
                    jumpToBlackListPage();
                    break;
                case R.id.cell_qos:
                    jumpToQoSPage();
                    break;
                case R.id.cell_through_wall:
                    jumpThroughWallPage();
                    break;
                case R.id.cell_whitelist:
                    jumpToWhiteListPage();
                    break;
                case R.id.cell_wifi_switch:
                    jumpToWifiSwitchPage();
                    break;
                case R.id.cell_first_guide:
                    jumpToFirstGuidePage();
                    break;
                case R.id.cell_lan_setting:
                    jumpToLanSettingPage();
                    break;
                case R.id.cell_wan_setting:
                    jumpToWanSettingPage();
                    break;
                case R.id.cell_wifi_setting:
                    jumpToWifiSettingPage();
                    break;
            }
        } else {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.alert_can_not_connect_server));
        }
    }

    /**
     * 判断当前能否操作：需要有登录凭证，远程控制时还需要已绑定且在线的路由器
     */
    private boolean checkClickable() {
        // Trace: with CURRENT_UCODE "abc" the key becomes "CACHE_COOKIE_abc", and clickable stays
        // true only if that cookie or the server cookie is stored. With no UCODE stored, clickable
        // stays true at this step.
        boolean clickable = true;
        if (!TextUtils.isEmpty(PrefsCache.getString(context, "CURRENT_UCODE", null))) {
            String cookieKey = String.format("%s_%s", "CACHE_COOKIE",
                    PrefsCache.getString(context, "CURRENT_UCODE", "NONE"));
            clickable = !TextUtils.isEmpty(PrefsCache.getString(context, cookieKey, null))
                    || !TextUtils.isEmpty(PrefsCache.getString(context, "CACHE_SERVER_COOKIE", null));
        }
        // The remote-control flag defaults to the current clickable value, so with the flag
        // unstored a false result stays false. In remote mode the result also needs the
        // bound-routers flag and a non-null, online current router; the non-short-circuit &
        // evaluates every operand, while the null check sits inside && so isOnline runs only on a
        // non-null router.
        if (PrefsCache.getBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL", clickable)) {
            clickable = clickable & PrefsCache.getBoolean(context, "CACHE_STATUS_IS_BOUND_ROUTERS", clickable)
                    & (GlobalAttributes.Attribute.currentRouter != null && GlobalAttributes.Attribute.currentRouter.isOnline());
        }
        return clickable;
    }

    private void jumpThroughWallPage() {
        startActivity(new Intent(context, WifiThroughWallActivity_.class));
    }

    private void jumpToWifiSwitchPage() {
        startActivity(new Intent(context, WifiSwitchActivity_.class));
    }

    /**
     * 固件热补丁
     */
    private void hotfixUpgradeClick() {

        // Manual hot-patch check: a cloud login cookie and the cached internet flag are both
        // required before checkHotfixUpgrade(true) runs with a loading dialog.
        LogUtil.debug(TAG, "hotfixUpgradeClick");

        // 请先登录云端账户
        if (TextUtils.isEmpty(PrefsCache.getString(context, "CACHE_SERVER_COOKIE", null))) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context,
                    R.string.alert_cloud_account_none_login));
            return;
        }

        // 判断互联网接入
        if (!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false)) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string
                    .status_connect_error));
            return;
        }

        checkHotfixUpgrade(true);
    }

    /**
     * Shared by the manual button (true) and the background chain after system info (false). The
     * cookie test is repeated here because the background path skips hotfixUpgradeClick's checks;
     * without a cookie it returns without any message.
     */
    private void checkHotfixUpgrade(boolean showLoading) {

        if (TextUtils.isEmpty(PrefsCache.getString(context, "CACHE_SERVER_COOKIE", null))) {
            return;
        }

        // Stored because the reply arrives later, through MQTT or the task callback, and must know
        // whether to show result dialogs or only update the cell markers.
        hotfixLoading = showLoading;

        if (AppUtil.isRemoteControlReady(context)) {
            String url = "/api/system/hot_patch/check_update";
            // The loading message shows through onPublishStart only when showLoading is true;
            // rcUriList is the list that analysicsMessage later checks replies against.
            AppUtil.publishCommand(context, url, true, showLoading,
                    AppUtil.getStringRes(context, R.string.loading_check_hotfix), null, errorLayer, rcUriList, this);
        } else {
            startLanCheckHotfixUpgrade();
        }
    }

    /**
     * Local path: runs only when checkLocalRouterStatusNoView passes and the internet flag is set;
     * otherwise nothing happens and no message is shown.
     */
    private void startLanCheckHotfixUpgrade() {

        /* 判断是否已经登录系统 */
        if (AppUtil.checkLocalRouterStatusNoView(context)) {

            /* 只有在有互联网的情况下才能检查热更新 */
            if (PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false)) {
                // The task reports back through this activity's ResultCallback methods and shows
                // its own dialog only when hotfixLoading is true; it is kept in taskList.
                HotPatchCheckTask2 hotPatchCheckTask = new HotPatchCheckTask2(context);
                hotPatchCheckTask.setListener(this);
                hotPatchCheckTask.setShowDialog(hotfixLoading);
                hotPatchCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                taskList.add(hotPatchCheckTask);
            }
        }
    }

    /**
     * Same gating as the hot-patch button; checkRouterUpgrade(true) lets the reply open either the
     * new-version dialog or a latest-version alert.
     */
    private void routerUpgradeClick() {

        LogUtil.debug(TAG, "routerUpgradeClick");

        // 请先登录云端账户
        if (TextUtils.isEmpty(PrefsCache.getString(context, "CACHE_SERVER_COOKIE", null))) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context,
                    R.string.alert_cloud_account_none_login));
            return;
        }

        // 判断互联网接入
        if (!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false)) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context,
                    R.string.status_connect_error));
            return;
        }

        checkRouterUpgrade(true);
    }

    private void updatePasswordClick() {
        Intent intent = new Intent(context, AdminPasswordUpdateActivity_.class);
        context.startActivity(intent);
    }

    /**
     * 查看管理员备注
     */
    private void routerNotesClick() {

        // 判断互联网接入
        if (!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false)) {
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context,
                    R.string.status_connect_error));
            return;
        }

        // Started for a result so that an OK result from the notes page finishes this activity
        // (see onActivityResult).
        startActivityForResult(new Intent(context, UpdateRouterNoteActivity_.class), RequestCodeConstant.CALLBACK_FROM_UPDATE_ROUTER_NOTE);
    }

    /**
     * 显示路由器重启提示框
     */
    private void routerRebootClick() {

        // The data "reboot" is what doBtn2Click matches: here button 2 reboots and button 1 only
        // cancels.
        BottomAlertDialog rebootDialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
        rebootDialog.setTitleText(AppUtil.getStringRes(context, R.string.alert_dlg_title_router_reboot));
        rebootDialog.setMessage(AppUtil.getStringRes(context, R.string.alert_dlg_message_router_reboot));
        rebootDialog.setBtn1Text(AppUtil.getStringRes(context, R.string.button_title_canncel));
        rebootDialog.setBtn1Highlight(false);
        rebootDialog.setBtn2Text(AppUtil.getStringRes(context, R.string.alert_dlg_button_reboot_now));
        rebootDialog.setBtn2Highlight(true);
        rebootDialog.setData("reboot");
        rebootDialog.setListener(SettingActivity.this);
        rebootDialog.show();
        rebootDialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context, rebootDialog);
    }

    /**
     * 显示路由器恢复出厂设置提示框
     */
    private void routerRecoveryClick() {

        // Buttons are in the reverse order of the reboot dialog: button 1 runs the reset through
        // doBtn1Click and button 2 cancels.
        BottomAlertDialog recoveryDialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
        recoveryDialog.setTitleText(AppUtil.getStringRes(context, R.string.alert_dlg_title_recovery));
        recoveryDialog.setMessage(AppUtil.getStringRes(context, R.string.alert_dlg_message_recovery));
        recoveryDialog.setBtn1Text(AppUtil.getStringRes(context, R.string.alert_dlg_button_recovery));
        recoveryDialog.setBtn1Highlight(true);
        recoveryDialog.setBtn2Text(AppUtil.getStringRes(context, R.string.button_title_canncel));
        recoveryDialog.setData("recovery");
        recoveryDialog.setBtn2Highlight(true);
        recoveryDialog.setListener(SettingActivity.this);
        recoveryDialog.show();
        recoveryDialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context, recoveryDialog);
    }

    private void jumpToSystemStatusPaage() {
        Intent intent = new Intent(context, SystemStatusActvity_.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到无线网络设置
     */
    private void jumpToWifiSettingPage() {
        startActivity(new Intent(context, WifiSettingActivity_.class));
    }

    /**
     * 跳转到局域网设置
     */
    private void jumpToLanSettingPage() {
        startActivity(new Intent(context, LanSettingActivity_.class));
    }

    /**
     * 跳转到WAN口设置
     */
    private void jumpToWanSettingPage() {

        /* 判断是否远程控制 */
        boolean isRemoteControl = PrefsCache.getBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL", false);

        // WAN settings are refused in remote mode, in line with cellDisplayControl, which hides
        // this cell then.
        if (!isRemoteControl) {
            startActivity(new Intent(context, WanSettingActivity_.class));
        } else {

            /* 如果是远程状态，则提示告警信息 */
            AppUtil.showCustomDialogWithDefaultDelay(context,
                    AppUtil.getStringRes(context, R.string.alert_remote_mode_local_can_not_access));
        }
    }

    /**
     * 跳转到首次开机引导
     */
    private void jumpToFirstGuidePage() {

        /* 只有特定型号的路由器才支持 */
        if (!PrefsCache.getBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false)) {
            AppUtil.showCustomDialogWithDefaultDelay(context,
                    AppUtil.getStringRes(context, R.string.alert_none_lian_shang_router));
            return;
        }

        // The guide page is opened with the "reInit" extra set to true.
        Intent intent = new Intent(context, NoticeActivity_.class);
        intent.putExtra("reInit", true);
        startActivity(intent);
    }

    private void jumpToWhiteListPage() {
        startActivity(new Intent(context, WifiWhiteDevicesManagementActivity_.class));
    }

    private void jumpToBlackListPage() {
        startActivity(new Intent(context, WifiBlackDevicesManagementActivity_.class));
    }

    private void jumpToQoSPage() {
        startActivity(new Intent(context, QoSActivity_.class));
    }

    @AfterViews
    void init() {
        // Both flags are cleared so the first replies after setup open no dialogs; the data fetch
        // itself starts from onResume, not here.
        showLoading = false;
        hotfixLoading = false;
        initToolbar();
        cellDisplayControl();
    }

    private void cellDisplayControl() {

        // Visibility follows cached state read once at view setup: remote mode hides the
        // first-guide, WAN and admin-password cells, and the notes cell appears only when a cloud
        // cookie is stored. An exception is printed and leaves the remaining cells as they were.
        try {

            /* 判断是否远程控制 */
            boolean isRemoteControl = PrefsCache.getBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL", false);

            // 路由器配置——首次开机引导
            firstGuideCell.setVisibility(isRemoteControl ? View.GONE : View.VISIBLE);

            // 网络设置——WAN口设置
            wanSettingCell.setVisibility(isRemoteControl ? View.GONE : View.VISIBLE);

            // 安全设置——管理员密码
            adminPasswordUpdateCell.setVisibility(isRemoteControl ? View.GONE : View.VISIBLE);

            // 路由器配置——查看备注
            routerNotesCell.setVisibility(TextUtils.isEmpty(PrefsCache.getString(context,
                    "CACHE_SERVER_COOKIE", null)) ? View.GONE : View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面初始化之后，延迟一段时间，再去执行其他事件
     */
    private void delayDataTask() {
        // Posts the shared dataTaskRunnable instance so that onPause can cancel it with
        // removeCallbacks; the delay is the action_delay integer resource.
        MainHandler.getInstance().postDelayed(dataTaskRunnable, context.getResources().getInteger(R.integer.action_delay));
    }

    /**
     * Both requests run with loading off. The hot-patch check is not here because it is scheduled
     * once the system-info reply arrives.
     */
    private final Runnable dataTaskRunnable = new Runnable() {
        @Override
        public void run() {
            // 获取系统信息
            fetchSystemInfo();
            // 检查路由器固件在线升级
            checkRouterUpgrade(false);
        }
    };

    /**
     * 获取系统信息
     */
    private void fetchSystemInfo() {
        // Only the remote system-info request starts the MQTT timeout timer. It is stopped when a
        // get_info reply is seen in analysicsMessage or in onPause; if it fires first,
        // onMqttMessageArrivedTimeout shows a timeout tip.
        if (AppUtil.isRemoteControlReady(context)) {
            String url = "/api/system/get_info";
            AppUtil.startMqttTimeoutTimer(context, this);
            AppUtil.publishCommand(context, url, true, false, null, null, errorLayer, rcUriList, this);
        } else {
            startLanSystemInfoGetTask();
        }
    }

    /**
     * The local system-info fetch never shows a dialog; its result goes to onSuccess and is parsed
     * by analysicsSystemInfo.
     */
    private void startLanSystemInfoGetTask() {
        /* 判断是否已经登录系统 */
        if (AppUtil.checkLocalRouterStatusNoView(context)) {
            GetSystemInfoTask getSystemInfoTask = new GetSystemInfoTask(context);
            getSystemInfoTask.setListener(this);
            getSystemInfoTask.setShowDialog(false);
            getSystemInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            taskList.add(getSystemInfoTask);
        }
    }

    /**
     * showLoading is set before sending so that afterCheckRouterUpgrade and the failure handler
     * can tell a button press from the background check; each later call overwrites it.
     */
    private void checkRouterUpgrade(boolean showLoadingParam) {

        showLoading = showLoadingParam;

        if (AppUtil.isRemoteControlReady(context)) {
            String url = "/api/system/online_upgrade/check_update";
            // With no loading shown the message is null.
            String message = showLoading ? AppUtil.getStringRes(context,
                    R.string.loading_message_fetch_router_upgrade) : null;
            AppUtil.publishCommand(context, url, true, showLoading, message, null, errorLayer, rcUriList, this);
        } else {
            startLanCheckRouterUpgrade();
        }
    }

    private void startLanCheckRouterUpgrade() {

        /* 判断是否已经登录系统 */
        if (AppUtil.checkLocalRouterStatusNoView(context)) {

            /* 只有在有互联网的时候才检查在线升级 */
            if (PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false)) {
                // Unlike the MQTT path, the local check also needs the internet flag; the task's
                // own dialog follows showLoading.
                OnlineUpgradeCheckTask2 onlineUpgradeCheckTask = new OnlineUpgradeCheckTask2(context);
                onlineUpgradeCheckTask.setListener(this);
                onlineUpgradeCheckTask.setShowDialog(showLoading);
                onlineUpgradeCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                taskList.add(onlineUpgradeCheckTask);
            }
        }
    }

    /**
     * 设置toolbar
     */
    private void initToolbar() {
        // The action bar only exists after setSupportActionBar(toolBar), so the
        // getSupportActionBar calls must follow it. The built-in title is off and the title goes
        // into the layout's own TextView.
        setSupportActionBar(toolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.title_setting_page));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (up) closes this page; other items go to the superclass.
        boolean flag = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    /**
     * Reached only from button 1 of the recovery dialog.
     */
    private void doRecoveryTask() {

        if (AppUtil.isRemoteControlReady(context)) {
            String url = "/api/system/reset_config";
            AppUtil.publishCommand(context, url, true, true, AppUtil.getStringRes(context, R.string
                            .loading_message_recovering),
                    null, errorLayer, rcUriList, this);
        } else {
            startLocalRouterRecoveryTask();
        }
    }

    /**
     * The local reset result comes back in onSuccess or onFailure, and both show the recovery
     * alert for this task.
     */
    private void startLocalRouterRecoveryTask() {

        /* 判断是否已经登录系统 */
        if (AppUtil.checkLocalRouterStatusNoView(context)) {

            ResetConfigTask resetConfigTask = new ResetConfigTask(context);
            resetConfigTask.setCallback(this);
            resetConfigTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            taskList.add(resetConfigTask);
        }
    }

    /**
     * The upgrade itself runs in RomUpgradeActivity_; an OK result sends the user to the home
     * page.
     */
    private void doUpgradeTask() {
        startActivityForResult(new Intent(context, RomUpgradeActivity_.class), RequestCodeConstant.SETTING_CALLBACK_FROM_ROM_UPGRADE);
    }

    /**
     * Reached from button 2 of the "reboot" dialog; on the MQTT path the loading dialog is closed
     * by showLoadingDialog's 2000 ms timer.
     */
    private void doRebootTask() {
        if (AppUtil.isRemoteControlReady(context)) {
            String url = "/api/system/reboot";
            AppUtil.publishCommand(context, url, true, true, AppUtil.getStringRes(context, R.string.loading_message_rebooting), null,
                    errorLayer, rcUriList, this);
        } else {
            startLocalRouterRebootTask();
        }
    }

    // 关闭对话框
    private void dismissLoadingDialog() {
        // Closes loadingDialog through AppUtil after its default delay; the MQTT callbacks call
        // this whenever a reply, failure, loss or timeout ends the wait.
        AppUtil.dismissDialogWithDefaultDelay(loadingDialog);
    }

    /**
     * A new dialog is created only when none is showing, so publishes in quick succession share
     * one dialog.
     */
    private void showLoadingDialog(String url, String message) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = AppUtil.showBottomActionDialog(context, message);
        }

        // 延迟关闭对话框
        if (url.equals("/api/system/reboot")
                || url.equals("/api/system/reset_config")) {
            // Reboot and reset restart the router, so their dialog is closed on a 2000 ms timer
            // rather than only when a reply comes in.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            },2000);
        }
    }

    /**
     * Local reboot. The router dropping the connection ends in onFailure, which shows the same
     * reboot alert as onSuccess.
     */
    private void startLocalRouterRebootTask() {

        /* 判断是否已经登录系统 */
        if (AppUtil.checkLocalRouterStatusNoView(context)) {
            RebootTask rebootTask = new RebootTask(context);
            rebootTask.setCallback(this);
            rebootTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            taskList.add(rebootTask);
        }
    }

    /**
     * A null map is skipped; parse errors are printed and leave the version display unchanged.
     */
    private void analysicsSystemInfo(Map<String, Object> map) {
        if (map != null) {
            try {
                afterFetchSystemInfo(AppUtil.fromMapResponseBody(map, SystemInfo.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Common end point for the local task and the MQTT reply. After the version is shown it
     * schedules the hot-patch check, so the background hot-patch check runs only after a
     * system-info reply.
     */
    private void afterFetchSystemInfo(SystemInfo systemInfo) {
        romSoftVersion = systemInfo.getSoft_version();
        showCurrentRouterVersion(romSoftVersion);

        delayCheckHotfixUpgrade();
    }

    /**
     * Uses the same action_delay as the first fetch and runs with loading off; this runnable is
     * separate from dataTaskRunnable, the one onPause removes.
     */
    private void delayCheckHotfixUpgrade() {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 检查固件热更新
                checkHotfixUpgrade(false);
            }
        }, this.getResources().getInteger(R.integer.action_delay));
    }

    /**
     * cell_subtitle_router_upgrade is a format string that takes the version as its argument;
     * errors are printed and the text stays as it was.
     */
    private void showCurrentRouterVersion(String version) {
        try {
            currentRouterVersion.setText(String.format(context.getResources().getString(R.string.cell_subtitle_router_upgrade),
                    version));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parse errors from the local task's map, a null map included, are caught and printed without
     * touching the view.
     */
    private void analysicsCheckRouterUpgrade(Map<String, Object> map) {
        try {
            afterCheckRouterUpgrade(AppUtil.fromMapResponseBody(map, CheckRouterUpgradeResponseMsgModelBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Common handler for both paths. The markers are updated on every parsed reply, but a dialog
     * appears only when the check came from the button (showLoading true).
     */
    private void afterCheckRouterUpgrade(CheckRouterUpgradeResponseMsgModelBean model) {

        // 是否有新版本的信息提示
        hasNewVersionDisplayControl(model.isHasNewVersion());

        // 主动检查时，有新版本则弹出对话框
        if (showLoading) {
            if (model.isHasNewVersion()) {
                showHasNewRouterVersionDialog(model, this);
            } else {
                // 告诉当前是最新版本
                AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.app_already_the_latest_version));
            }
        }
    }

    /**
     * The dot tip and the "new version" label both follow the same flag.
     */
    private void hasNewVersionDisplayControl(boolean hasNewVersion) {
        hasNewRouterVersionTip.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
        this.hasNewVersion.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示有新版本的对话框信息
     */
    // 有新版本了，显示版本信息，询问用户是否要升级
    private void showHasNewRouterVersionDialog(CheckRouterUpgradeResponseMsgModelBean model, BottomAlertDialog.BottomAlertListener listener) {

        // Any earlier dialog in the shared field is closed first. Only the first version note's
        // description is shown; an empty or null note list throws here, is caught, and no dialog
        // appears.
        try {

            AppUtil.dismissDialog(dialog);

            List<CheckRouterUpgradeResponseMsgModelVersionNoteBean> listVersionNoteList = model.getVersionNoteList();
            String routerVersion = model.getRomVersion();
            String versionDescribe = listVersionNoteList.get(0).getVersionDescribe();

            dialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
            // "upgrade" routes button 2 to doUpgradeTask; doBtn1Click takes no action for this
            // tag.
            dialog.setData("upgrade");
            dialog.setTitleText(String.format(AppUtil.getStringRes(context, R.string.dlg_title_app_has_new_version), routerVersion));
            dialog.setMessage(String.format(AppUtil.getStringRes(context, R.string.dlg_message_app_has_new_version), versionDescribe));
            dialog.setBtn1Text(AppUtil.getStringRes(context, R.string.dlg_has_new_version_left_button));
            dialog.setBtn1Highlight(true);
            dialog.setBtn2Text(AppUtil.getStringRes(context, R.string.dlg_has_new_version_right_button));
            dialog.setBtn2Highlight(true);
            dialog.setListener(listener);

            dialog.show();
            dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
            AppUtil.setDialogBottomFullWidth(context, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        // Marks this page in the static topActivity field while it is in front.
        CalroDorApplication.topActivity = this;

        /* 开始监听页面切换事件 */
        AppUtil.trackPageStart(this);

        /* 检查网络与路由器 */
        if (AppUtil.checkRouterStatus(context, errorLayer)) {

            // 清空已经到达的消息列表
            arrivedList.clear();

            // arrivedList above and rcUriList here are emptied so that duplicates and request
            // paths from before the pause do not affect new replies.
            rcUriList.clear();

            // dataFetch changes only when the launching intent has the extra; otherwise it keeps
            // its last value, initially false, and no listener or fetch is started.
            initDataFetchTag();

            // 初始化路由器信息
            if (dataFetch) {
                // 开启远程控制
                listenRemoteControl();

                // 查询数据
                delayDataTask();
            }
        }
    }

    /**
     * Registers this activity so that messageArrived and the connection callbacks reach it;
     * onPause removes it again.
     */
    private void listenRemoteControl() {
        AppUtil.addMqttListener(context, this);
    }

    private void unListenRemoteControl() {
        AppUtil.removeMqttListener();
    }

    /**
     * Order for a remote reply: parse it, match it against rcUriList, stop the timeout timer for
     * get_info whatever the code, then branch on the body code. Code 0 dispatches by path and code
     * 2 opens cloud login. Other codes raise an alert only for reboot or reset, and only when the
     * message is non-empty.
     */
    private void analysicsMessage(MqttMessage message) {

        if (message != null) {

            try {

                // The raw payload text is used both for JSON parsing and for substring matching of
                // API paths.
                String payload = message.toString();

                /* 判断收到MQTT消息 */
                if (AppUtil.containsAnyKeyword(rcUriList, payload)) {

                    /* 解析返回的消息主体 */
                    MessageResponseModel mmReponse = AppUtil.fromJson(payload, MessageResponseModel.class);

                    /* 判断数据 */
                    BaseResponseModel bodyModel = mmReponse.getRes().getBody();
                    if (payload.indexOf("/api/system/get_info") >= 0) {
                        AppUtil.stopMqttTimeoutTimer();
                    }
                    switch (bodyModel.getCode()) {
                        case 0:
                            dispatchMessage(message, payload);
                            break;
                        case 2:
                            doCloudAccountLogin();
                            break;
                        default:
                            if (payload.indexOf("/api/system/reboot") >= 0
                                    || payload.indexOf("/api/system/reset_config") >= 0) {
                                if (!TextUtils.isEmpty(bodyModel.getMsg())) {
                                    AppUtil.showCustomDialogWithDefaultDelay(this, bodyModel.getMsg());
                                }
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 云端账户登录页面
     */
    private void doCloudAccountLogin() {
        // Request code 10086 matches the onActivityResult case that asks the user to retry after
        // logging in.
        AppUtil.gotoCloudLogin(context, this, 10086);
    }

    /**
     * Matching uses indexOf on the whole payload and the first branch that matches wins, so the
     * order of the checks decides the handler when a payload contains more than one path. A
     * payload that matches none is dropped.
     */
    private void dispatchMessage(MqttMessage message, String payload) {
        // 判断消息类型
        if (payload.indexOf("/api/system/reboot") >= 0) {
            handleRebootMessage(message);
        } else if (payload.indexOf("/api/system/reset_config") >= 0) {
            handelRecoveryMessage(message);
        } else if (payload.indexOf("/api/system/get_info") >= 0) {
            // 停用MQTT消息超时检查
            AppUtil.stopMqttTimeoutTimer();
            // 处理系统信息
            analysicsSystemInfoMessage(message);
        } else if (payload.indexOf("/api/system/online_upgrade/check_update") >= 0) {
            analysicsCheckRouterUpgradeMessage(message);
        } else if (payload.indexOf("/api/system/hot_patch/check_update") >= 0) {
            analysicsCheckRouterHotfixUpgradeMessage(message);
        }
    }

    /**
     * Each parser reads the payload again as its own response type and passes the body to the same
     * after... handler that the local tasks use.
     */
    private void analysicsCheckRouterHotfixUpgradeMessage(MqttMessage message) {
        RouterHotfixMessageReponse messageReponse = AppUtil.fromJson(message.toString(),
                RouterHotfixMessageReponse.class);
        afterFetchHotfixUpgrade(messageReponse.getRes().getBody());
    }

    private void analysicsCheckRouterUpgradeMessage(MqttMessage message) {
        CheckRouterUpgradeMessageReponse checkRouterUpgradeMessageReponse = AppUtil.fromJson(message.toString(),
                CheckRouterUpgradeMessageReponse.class);
        afterCheckRouterUpgrade(checkRouterUpgradeMessageReponse.getRes().getBody());
    }

    private void analysicsSystemInfoMessage(MqttMessage message) {
        SystemInfoMessageReponse systemInfoReponse = AppUtil.fromJson(message.toString(),
                SystemInfoMessageReponse.class);
        afterFetchSystemInfo(systemInfoReponse.getRes().getBody());
    }

    /**
     * Code 0 shows the success alert; any other code puts the router's message into the failure
     * text.
     */
    private void handelRecoveryMessage(MqttMessage message) {

        MessageResponseModel mmReponse = AppUtil.fromJson(message.toString(), MessageResponseModel.class);

        // 告警信息：恢复出厂设置成功，请重新连接路由器
        if (mmReponse.getRes().getBody().getCode() == 0) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_router_recovery_success));
        } else {
            AppUtil.showCustomDialogWithDefaultDelay(context, String.format(AppUtil.getStringRes(context, R.string.alert_router_recovery_failure),
                    mmReponse.getRes().getBody().getMsg()));
        }
    }

    /**
     * Same pattern as the recovery handler, for the reboot reply.
     */
    private void handleRebootMessage(MqttMessage message) {

        MessageResponseModel mmReponse = AppUtil.fromJson(message.toString(), MessageResponseModel.class);

        // 告警信息：重启成功，请稍后重新连接路由器
        if (mmReponse.getRes().getBody().getCode() == 0) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_router_reboot_success));
        } else {
            AppUtil.showCustomDialogWithDefaultDelay(context, String.format(AppUtil.getStringRes(context, R.string.alert_router_reboot_failure),
                    mmReponse.getRes().getBody().getMsg()));
        }
    }

    /**
     * Routes a local "not logged in" error: router tasks go to router login and the hot-patch
     * check goes to cloud login; any other task is ignored.
     */
    private void dispatchLogin(AsyncTask task) {

        /* 路由器重启、恢复出厂设置、获取系统信息、固件在线升级 */
        if (task instanceof OnlineUpgradeCheckTask2
                || task instanceof RebootTask
                || task instanceof ResetConfigTask
                || task instanceof GetSystemInfoTask) {
            doLocalLogin();
        } else if (task instanceof HotPatchCheckTask2) {
            doCloudAccountLogin();
        }
    }

    /**
     * 路由器登录页面
     */
    private void doLocalLogin() {
        // The result returns as SETTING_CALLBACK_FROM_ROUTER_LOGIN, which only shows a retry hint;
        // the request is not sent again.
        AppUtil.gotoRouterLogin(context, this, RequestCodeConstant.SETTING_CALLBACK_FROM_ROUTER_LOGIN);
    }

    private void analysicsCheckRouterHotfixUpgrade(Map<String, Object> map) {
        try {
            afterFetchHotfixUpgrade(AppUtil.fromMapResponseBody(map, RouterHotfixResponseInfo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Common end point for both paths. A null or empty list hides both hot-patch markers. Trace of
     * the dialog text: an item with id 3, title "Fix" and release time "T" adds "3:\nFix T\n\n".
     */
    private void afterFetchHotfixUpgrade(RouterHotfixResponseInfo responseInfo) {

        patchList = responseInfo.getPatchList();
        boolean hasNewHotfixVersion = !(patchList == null || patchList.isEmpty());

        hasHotfix.setVisibility(hasNewHotfixVersion ? View.VISIBLE : View.GONE);
        hasNewHotfixTip.setVisibility(hasNewHotfixVersion ? View.VISIBLE : View.GONE);

        // For a background check (hotfixLoading false) only the markers change.
        if (hotfixLoading) {
            if (!hasNewHotfixVersion) {
                AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_none_router_hotfix));
            } else {
                // 弹框，说明有可用的补丁更新
                StringBuilder builder = new StringBuilder();
                for (HotFixItem hotFixItem : patchList) {
                    builder.append(hotFixItem.getId()).append(":")
                            .append("\n").append(hotFixItem.getTitle())
                            .append(" ").append(hotFixItem.getReleaseTime())
                            .append("\n\n");
                }

                dialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
                // "hotfix_upgrade" routes button 2 to jumpToHotfixDetailPage; button 1 (cancel)
                // has no branch in doBtn1Click.
                dialog.setData("hotfix_upgrade");
                dialog.setTitleText(AppUtil.getStringRes(context, R.string.dialog_title_has_new_hotfix));
                dialog.setMessage(builder.toString());
                dialog.setBtn1Text(AppUtil.getStringRes(context, R.string.button_title_canncel));
                dialog.setBtn1Highlight(true);
                dialog.setBtn2Text(AppUtil.getStringRes(context, R.string.button_title_show_detail));
                dialog.setBtn2Highlight(true);
                dialog.setListener(this);

                dialog.show();
                dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
                AppUtil.setDialogBottomFullWidth(context, dialog);
            }
        }
    }

    /**
     * The list is cast to Serializable to go into the intent; if the cast or the start fails, a
     * data-exception alert is shown instead.
     */
    private void jumpToHotfixDetailPage() {
                // 跳转到补丁下载列表页面
        try {
            Intent intent = new Intent(context, RouterHotfixUpgradeActivity_.class);
            intent.putExtra("patchList", (Serializable) patchList);
            startActivityForResult(intent, RequestCodeConstant.SETTING_CALLBACK_FROM_ROUTER_HOTFIX_UPGRADE);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.alert_data_exception));
        }
    }

    private void initDataFetchTag() {
        Intent intent = getIntent();
        if (intent.hasExtra("dataFetch")) {
            dataFetch = intent.getBooleanExtra("dataFetch", false);
        }
    }

    /**
     * Failures of the background check stay silent; only a check started by the button shows the
     * error from the response map.
     */
    private void analysicsCheckRouterHotfixUpgradeFailure(Map<String, Object> map) {
        if (hotfixLoading) {
            AppUtil.showResponseError(context, map,
                    AppUtil.getStringRes(context, R.string.alert_check_router_hotfix_failure_normal));
        }
    }

    /**
     * After opening home, this page finishes and leaves the back stack.
     */
    private void jumpToHomePage() {
        startActivity(new Intent(context, HomeActivity_.class));
        finish();
    }

    // 延迟一段时间之后再处理收到的信息
    private void delayAnalysicsMessage(final MqttMessage message) {
        // Parsing runs after the action_delay_500 resource, while messageArrived has already
        // closed the loading dialog.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                analysicsMessage(message);
            }
        }, context.getResources().getInteger(R.integer.action_delay_500));
    }

    /**
     * Same rule as the hot-patch failure handler, keyed on showLoading.
     */
    private void analysicsCheckRouterUpgradeFailure(Map<String, Object> map) {
        // 如果显示loading对话框的话才提示错误
        if (showLoading) {
            AppUtil.showResponseError(context, map,
                    AppUtil.getStringRes(context, R.string.alert_check_router_upgrade_failure));
        }
    }

    @Override
    protected void onPause() {
        // Undoes what onResume set up: page tracking, the MQTT listener, the pending first fetch
        // and the timeout timer.
        super.onPause();

        /* 结束监听页面切换事件 */
        AppUtil.trackPageEnd(this);

        // 去除远程控制监听
        unListenRemoteControl();

        MainHandler.getInstance().removeCallbacks(dataTaskRunnable);
        AppUtil.stopMqttTimeoutTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. Hot-patch and firmware-upgrade results go to home, the notes
        // result closes this page, and the two login results only ask the user to retry.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCodeConstant.SETTING_CALLBACK_FROM_ROUTER_HOTFIX_UPGRADE:
                    // 固件热更新列表
                    jumpToHomePage();
                    break;
                case RequestCodeConstant.SETTING_CALLBACK_FROM_ROM_UPGRADE:
                    // 路由器固件升级
                    jumpToHomePage();
                    break;
                case RequestCodeConstant.CALLBACK_FROM_UPDATE_ROUTER_NOTE:
                    finish();
                    break;
                case 10086:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
                    break;
                case RequestCodeConstant.SETTING_CALLBACK_FROM_ROUTER_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
                    break;
            }
        }
    }

    /**
     * Only the recovery dialog shows a left action. Its destructive button is on the left, while
     * the reboot dialog's left button only cancels. Comparison is against the data each dialog was
     * given.
     */
    @Override
    public void doBtn1Click(Object object) {
        // 左侧按钮只处理“恢复出厂设置”操作
        if ("recovery".equals(object.toString())) {
            doRecoveryTask();
        }
    }

    /**
     * Tags: "reboot" reboots, "upgrade" opens the firmware upgrade page, "hotfix_upgrade" opens
     * the patch list; the recovery dialog's button 2 has no branch here.
     */
    @Override
    public void doBtn2Click(Object object) {

        try {
            if ("reboot".equals(object.toString())) {
                doRebootTask();
            } else if ("upgrade".equals(object.toString())) {
                doUpgradeTask();
            } else if ("hotfix_upgrade".equals(object.toString())) {
                jumpToHotfixDetailPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reboot and reset show the same alerts as on success. The two checks report errors only when
     * started by the button, and a GetSystemInfoTask failure matches no branch.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> map) {
        if (task instanceof RebootTask) {
            // 因为路由器重启，所以执行的时候会出现网络的异常，所以在这里要进行一次等待
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_router_reboot));
        } else if (task instanceof ResetConfigTask) {
            // 因为路由器重启，所以执行的时候会出现网络的异常，所以在这里要进行一次等待
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context,
                    R.string.success_alert_recovery));
        }
        // 固件热更新检查
        else if (task instanceof HotPatchCheckTask2) {
            analysicsCheckRouterHotfixUpgradeFailure(map);
        }
        // 固件在线更新检查
        else if (task instanceof OnlineUpgradeCheckTask2) {
            analysicsCheckRouterUpgradeFailure(map);
        }
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> map) {

        // Any local success clears the error tip before the task type picks the parser.
        AppUtil.hideTipMessage(errorLayer);

        if (task instanceof RebootTask) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_router_reboot));
        } else if (task instanceof ResetConfigTask) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_recovery));
        } else if (task instanceof GetSystemInfoTask) {
            analysicsSystemInfo(map);
        } else if (task instanceof OnlineUpgradeCheckTask2) {
            analysicsCheckRouterUpgrade(map);
        } else if (task instanceof HotPatchCheckTask2) {
            analysicsCheckRouterHotfixUpgrade(map);
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        // Local tasks report a missing login here; dispatchLogin picks the login page.
        dispatchLogin(task);
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        // The three network errors only set text in the tip layer, with no dialog or retry.
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.none_wifi_error));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.status_connect_error));
    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    /**
     * The MQTT connection callbacks other than connectionLost need no action on this page.
     */
    @Override
    public void serverAlreadyConnected() {

    }

    @Override
    public void connectServerSuccess() {

    }

    @Override
    public void connectServerFailure(Throwable error) {

    }

    @Override
    public void subsribeTopicSuccess() {

    }

    @Override
    public void subscribeTopicFailure() {

    }

    @Override
    public void connectionLost() {
        // Closes any waiting dialog, since no reply will come over the lost connection.
        dismissLoadingDialog();
    }

    /**
     * The waiting dialog and tip close at once; only messages that isDuplicateMessage does not
     * flag against arrivedList are parsed, after a delay.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {

        try {

            // 关闭正在等待对话框
            dismissLoadingDialog();

            // 隐藏错误提示信息
            AppUtil.hideTipMessage(errorLayer);

            /* 校验到达消息是否重复到达 */
            if (!AppUtil.isDuplicateMessage(arrivedList, message)) {
                delayAnalysicsMessage(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliveryComplete() {
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
    }

    @Override
    public void onMqttMessageArrivedTimeout() {
        // Fired by the timer that fetchSystemInfo starts, when no get_info reply came in time.
        AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
        dismissLoadingDialog();
    }

    @Override
    public void onPublishStart(String url, boolean showDialog, String dialogMessage) {
        // publishCommand calls this before sending; the dialog opens only when the caller asked
        // for one.
        if (showDialog) {
            showLoadingDialog(url, dialogMessage);
        }
    }

    /**
     * The publish acknowledgement needs no action: the result arrives later in messageArrived.
     */
    @Override
    public void onSuccess(org.eclipse.paho.client.mqttv3.IMqttToken token, String response) {

    }

    @Override
    public void onFailure(org.eclipse.paho.client.mqttv3.IMqttToken token, Throwable cause) {
        // 只需要隐藏对话框就可以了
        dismissLoadingDialog();
    }

    @Override
    public void onPublishException(String url, Exception exception) {
        // 只需要隐藏对话框就可以了
        dismissLoadingDialog();
    }

    @Override
    public void pageInit() {
        // Runs the whole resume sequence again, including the router status check, page tracking
        // and the delayed fetch.
        onResume();
    }
}
