/*
 * Process-wide Application that keeps shared runtime state in public static fields so any screen
 * can read or replace it. This state covers the MQTT client with its timeout timer and check
 * counter, the message and status services, open activities, scanned routers, and the top activity
 * and dialog. On start it sets up analytics, then the main-thread handler, the LitePal database
 * and the uncaught-exception handler. Two instance fields hold a network id and a bitmap behind
 * plain accessors.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;

import com.wk.analytics.AnalyticsConfig;
import com.wk.analytics.WKAnalytics;
import com.calrodor.luzongguan.util.CrashHandler;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.service.SangoGlobalService;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.widget.AroundRoutersDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;

public class CalroDorApplication extends LitePalApplication {

    /**
     * 全局mqtt
     */
    public static MqttAndroidClient client = null;
    // MQTT连接超时计数器
    public static Timer mqttTimeoutTimer = null;
    // MQTT连接超时检查次数
    public static int mqttTimeoutCheckTimes = 0;

    /**
     * Marked volatile, unlike the other statics, so a service assigned on one thread is seen by
     * other threads without locking.
     */
    public static volatile SangoMsgService mqttService = null;
    // 后台状态服务
    public static SangoGlobalService globalService = null;
    // 是否为首次打开软件
    public static boolean firstOpen = true;
    // 是否展示新版本
    public static boolean shoudShowNewAppVersion = true;
    // 是否有对话框在首页顶层面展示
    public static boolean hasDialogTopInHome = false;
    // 首页默认显示Tab
    public static int MAIN_TAB_POSITION = 0;
    // 已打开的Activity列表
    public static List<Activity> taskList = new ArrayList<>();
    public static List<String> receiverList = new ArrayList<>();
    // 扫描到的可连接路由器
    public static List<ScanResult> scanedCanBindRouters = null;

    public static AroundRoutersDialog routerAroundDialog;

    public static HomeActivity homeActivity;

    public static String WHO_JUMP_TO_CLOUD_LOGIN = "normal";

    // 最上层Activity
    public static ISangoBasic topActivity = null;

    // 最上层Dialog
    public static Dialog topDialog = null;

    public static String CURRENT_ADMIN_PASSWORD;

    public void setCurrentNetworkId(int currentNetworkId) {
        this.currentNetworkId = currentNetworkId;
    }

    // 已操作的位图
    private Bitmap operationedBitmap;

    public Bitmap getOperationedBitmap() {
        return operationedBitmap;
    }

    public void setOperationedBitmap(Bitmap operationedBitmap) {
        this.operationedBitmap = operationedBitmap;
    }

    /**
     * Starts at -1 and changes only through setCurrentNetworkId.
     */
    private int currentNetworkId = -1;

    /**
     * super.onCreate() comes first so LitePalApplication's own setup is done before
     * startCrashHandler opens the database through Connector. Analytics is started before the
     * crash handler is registered.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initWKAnalytics();
        startCrashHandler();
    }

    /**
     * 初始化统计
     */
    private void initWKAnalytics(){
        // The config is filled field by field and then handed to WKAnalytics.init, with this
        // Application as the context.
        AnalyticsConfig info = new AnalyticsConfig();
        info.appId = "YOUR_APP_ID";
        info.channel = "LUZONGGUAN_BETA";
        info.accessKey = "YOUR_ACCESS_KEY";
        info.secretKey = "YOUR_SECRET_KEY";
        info.signKey = "YOUR_SIGN_KEY";
        WKAnalytics.init(this, info);
    }

    /**
     * 程序未捕获异常处理类
     */
    private void startCrashHandler(){
        // 实例化主线程Handler
        MainHandler.init();
        // 初始化数据库
        Connector.getDatabase();
        // 注册崩溃处理
        CrashHandler.getInstance().init(getApplicationContext());
    }

}
