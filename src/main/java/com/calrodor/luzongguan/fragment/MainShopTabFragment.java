/*
 * Drives the merchant console tab. refreshPage checks cached status flags in turn (internet
 * access, cloud cookie, bound routers, router online, router reachability) and stops at the first
 * one that fails, showing the matching state layer; when all pass, it loads the free Wi-Fi and
 * SSRP Wi-Fi configurations. Each configuration comes either as an MQTT reply to a published
 * command when remote control is ready, or from a local network task, so results arrive through
 * messageArrived or through the task callbacks onSuccess and onFailure. Two received flags and two
 * enabled flags are shared state that decide whether the no-customer-Wi-Fi layer or the chart
 * cards are shown. The add-router flow runs a bind-status check task, then shows either an
 * already-bound dialog or a binding dialog that leads to the bind page, and the MQTT listener
 * registered in refreshPage is removed in onPause.
 */
package com.calrodor.luzongguan.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.CustomerWifiSettingActivity_;
import com.calrodor.luzongguan.activity.RouterBindActivity_;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.FreeWifiConfig;
import com.calrodor.luzongguan.bean.FreewifiConfigMessageReponse;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.RouterBindStatusModel;
import com.calrodor.luzongguan.bean.SsrpWifiConfig;
import com.calrodor.luzongguan.bean.SsrpwifiConfigMessageReponse;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.FreeWifiGetTask;
import com.calrodor.luzongguan.task.GetSsrpWifiConfigTask;
import com.calrodor.luzongguan.task.RouterBindCheckTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.widget.BottomCircleLoadingWidget;
import com.calrodor.luzongguan.widget.RouterAlreadyBoundDialog;
import com.calrodor.luzongguan.widget.RouterBindingDialog;
import com.calrodor.luzongguan.widget.ShopChartCardCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 中控台-商家版
 */
@EFragment(R.layout.fragment_main_shop)
public class MainShopTabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseNetworkTask.ResultCallback, PublishCallback, MqttTimeoutListener, SangoMsgService.SangoMsgListener {

    /**
     * 标题
     */
    @ViewById(R.id.title)
    TextView titleView;

    /**
     * 添加新路由器布局
     */
    @ViewById(R.id.title_add_new_router)
    ViewGroup titleAddNewRouterLayer;

    /**
     * 刷新布局
     */
    @ViewById(R.id.layer_normal)
    SwipeRefreshLayout layerNormal;

    /**
     * 无顾客WiFi 布局
     */
    @ViewById(R.id.layer_none_customer_wifi)
    ViewGroup layerNoneCustomerWifi;

    /**
     * 无路由器状态布局
     */
    @ViewById(R.id.layer_none_routers)
    ViewGroup layerNoneRouters;

    @ViewById(R.id.none_routers_tip)
    TextView noneRoutersTip;


    /**
     * 路由器离线状态布局
     */
    @ViewById(R.id.layer_offline_router)
    ViewGroup layerOfflineRouter;

    /**
     * 未登录云账号 布局
     */
    @ViewById(R.id.layer_none_cloud_login)
    ViewGroup layerNoneCloudLogin;

    @ViewById(R.id.container)
    ViewGroup container;

    /**
     * Tip area handed to the AppUtil helpers for status tips; it is hidden again by any successful
     * task and by every arriving MQTT message.
     */
    @ViewById(R.id.tip_layer)
    ViewGroup tipLayer;

    /**
     * Made visible when configurations are requested; hidden by applyWifiStates, by task failures,
     * by login errors and by the MQTT timeout.
     */
    @ViewById(R.id.loading)
    BottomCircleLoadingWidget loadingWidget;

    @ViewById(R.id.wifi_master_key_cell)
    ShopChartCardCell wifiMasterKeyCell;

    @ViewById(R.id.shop_probe_cell)
    ShopChartCardCell probeCell;

    @ViewById(R.id.message_auth_cell)
    ShopChartCardCell messageAuthCell;

    @ViewById(R.id.shop_connected_clients_cell)
    ShopChartCardCell connectedClientsCell;

    @ViewById(R.id.shop_new_customer_cell)
    ShopChartCardCell newCustomerCell;

    @ViewById(R.id.shop_ad_cell)
    ShopChartCardCell adCell;

    /**
     * Kept so that a newer already-bound dialog can dismiss the older one before it is replaced.
     */
    private RouterAlreadyBoundDialog routerDialog;
    /**
     * Kept so that a new binding dialog can detach the old dialog's dismiss listener and dismiss
     * it; the delayed runnable dismisses whichever dialog this field holds when it runs.
     */
    private RouterBindingDialog routerBindDialog;

    /**
     * The settings button goes through openSettings' checks first, while the customer Wi-Fi button
     * opens the same settings page with no checks at all.
     */
    @Click({R.id.btn_setting, R.id.btn_add_new_router, R.id.title_add_new_router,R.id.cell_do_cloud_login,R.id.btn_setting_customer_wifi})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.cell_do_cloud_login:
                showCloudLoginDialog();
                break;

            case R.id.btn_add_new_router:
            case R.id.title_add_new_router:
                addNewRouter();
                break;
            case R.id.btn_setting://设置按钮
                openSettings();
                break;
            case R.id.btn_setting_customer_wifi:
                openCustomerWifiSettings();
                break;
        }
    }

    /**
     * 免费wifi是否开启
     */
    private boolean freeWifiEnabled = false;

    /**
     * SSRP wifi是否开启
     */
    private boolean ssrpWifiEnabled = false;

    /**
     * 是否收到免费Wi-Fi配置回调
     */
    private boolean freeWifiConfigReceived = false;

    /**
     * 是否收到SSRP配置回调
     */
    private boolean ssrpWifiConfigReceived = false;
    /**
     * 用于判断重复消息的记录。
     */
    private List<String> clearedMessageIds = new ArrayList<>();
    /**
     * 已经发送的请求URL
     */
    private List<String> pendingRequestUrls = new ArrayList<>();

    /**
     * 标识是否已经更新过卡片
     */
    private boolean cardsInitialized = false;

    /**
     * 打开设置。
     */
    private void openSettings() {
        // Checks run in order, and each failure shows a dialog and returns: no internet, then no
        // cloud cookie, then no bound routers, then current router offline; the customer Wi-Fi
        // settings page opens only when all of them pass.
        final boolean isAccessInternet = PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false);
        if (!isAccessInternet) {
            //云响应异常
            String text = AppUtil.getStringRes(context, R.string.status_connect_error);
            AppUtil.showCustomDialogWithDefaultDelay(context, text);
            return;
        }
        final String token = PrefsCache.getString(context, "CACHE_SERVER_COOKIE", null);
        if (TextUtils.isEmpty(token)) {
            //云账号未登录
            String text = AppUtil.getStringRes(context, R.string.alert_cloud_account_none_login);
            AppUtil.showCustomDialogWithDefaultDelay(context, text);
            return;
        }
        final boolean exitsBindRouters = PrefsCache.getBoolean(context, "CACHE_STATUS_IS_BOUND_ROUTERS", false);
        if (!exitsBindRouters && !TextUtils.isEmpty(token)) {
            //当前没有路由器绑定
            String text = AppUtil.getStringRes(context, R.string.alert_none_routers_bound);
            AppUtil.showCustomDialogWithDefaultDelay(context, text);
            return;
        }
        // A null currentRouter passes this check, so settings still open when no router has been
        // selected.
        if (GlobalAttributes.Attribute.currentRouter != null && !GlobalAttributes.Attribute.currentRouter.isOnline()) {
            //路由器离线，不允许访问路由器。
            String text = AppUtil.getStringRes(context, R.string.alert_none_routers_online);
            AppUtil.showCustomDialogWithDefaultDelay(context, text);
            return;
        }
        openCustomerWifiSettings();

    }

    /**
     * 添加新路由器
     */
    private void addNewRouter() {
        // Only the cached Lianshang router flag lets the flow continue; when it is false, the user
        // is told a new router cannot be added.
        final boolean isLianshangRouter = PrefsCache.getBoolean(context, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false);

        if (!isLianshangRouter) {
            //不能添加新路由器
            String text = AppUtil.getStringRes(context, R.string.alert_can_not_add_new_router);
            AppUtil.showCustomDialogWithDefaultDelay(context, text);
            return;
        }

        final boolean isRemoteControlReady = AppUtil.isRemoteControlReady(context);
        if (isRemoteControlReady && !isLianshangRouter) {
            //非指定品牌的路由器
            String text = AppUtil.getStringRes(context, R.string.alert_none_lianshang_router);
            AppUtil.showCustomDialogWithDefaultDelay(context, text);
            return;
        }
        // With no cloud cookie, dismissing the alert leads into the cloud login screen, so the
        // user reads the message before being sent to log in.
        final String token = PrefsCache.getString(context, "CACHE_SERVER_COOKIE", null);
        if (TextUtils.isEmpty(token)) {
            //云账号未登录
            String text = AppUtil.getStringRes(context, R.string.alert_cloud_account_none_login);
            AppUtil.showCustomDialogWithDefaultDelay(context, text).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showCloudLoginDialog();
                }
            });
            return;
        }
        //检查路由器绑定状态
        checkRouterBindStatus();
    }

    /**
     * 检查路由器绑定关系
     */
    private void checkRouterBindStatus() {
        // The check runs on the thread pool without a progress dialog; its result comes back to
        // onSuccess, which routes it to handleRouterBindStatus, or to onFailure, which shows the
        // response error.
        RouterBindCheckTask routerBindTask = new RouterBindCheckTask(context);
        routerBindTask.setListener(this);
        routerBindTask.setShowDialog(false);
        routerBindTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        tasks.add(routerBindTask);
    }


    /**
     * Resets the duplicate-message record and the pending request list first, so replies from an
     * earlier round are neither filtered as duplicates nor matched as pending.
     */
    public void refreshPage() {
        clearedMessageIds.clear();
        pendingRequestUrls.clear();
        //刷新时隐藏所有布局
        hideAllLayers();
        //判断是否能够正常访问Internet
        final boolean isAccessInternet = PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false);
        // Each early return shows only the layer or tip for that state. The setup below (refresh
        // colours, MQTT listener, config load, pull-to-refresh listener) runs only when every
        // check passes, and the listener is registered before configs load so replies to the
        // published commands have a receiver.
        if (!isAccessInternet) {
            //云响应异常
            String text = AppUtil.getStringRes(context, R.string.status_connect_error);
            AppUtil.showTipMessage(tipLayer, text);
            return;
        }
        //判断用户是否未登录云账号
        final String token = PrefsCache.getString(context, "CACHE_SERVER_COOKIE", null);
        if (TextUtils.isEmpty(token)) {
            //显示未登录云账号布局
            showNoLoginState();
            return;
        }
        //判断用户有没有绑定路由器
        final boolean exitsBindRouters = PrefsCache.getBoolean(context, "CACHE_STATUS_IS_BOUND_ROUTERS", false);
        if (!exitsBindRouters && !TextUtils.isEmpty(token) && isAccessInternet) {
            //当前没有路由器绑定
            showNoRoutersState();
            return;
        }
        //判断路由器是否离线
        if (GlobalAttributes.Attribute.currentRouter != null && !GlobalAttributes.Attribute.currentRouter.isOnline()) {
            //路由器离线，不允许访问路由器。
            showOfflineState();
            return;
        }
        //判断是否不能访问WiFi
        if (!AppUtil.checkRouterStatus(context, tipLayer)) {
            return;
        }
        //设置刷新颜色
        setupRefreshColors();
        //注册MQTT消息监听器
        registerMessageListener();
        //加载所有配置
        loadAllConfigs();
        //绑定刷新监听器
        bindRefreshListener();
    }

    /**
     * 路由器离线
     */
    private void showOfflineState() {
        // hideAllLayers leaves the refresh layout alone, so each state method hides layerNormal
        // itself.
        hideAllLayers();
        layerNormal.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        layerOfflineRouter.setVisibility(View.VISIBLE);
    }

    /**
     * 未绑定路由器
     */
    private void showNoRoutersState() {
        hideAllLayers();
        layerNormal.setVisibility(View.GONE);
        titleAddNewRouterLayer.setVisibility(View.VISIBLE);
        layerNoneRouters.setVisibility(View.VISIBLE);
        // Picks the tip text: a cached flag saying routers were bound before selects the
        // no-active-routers message, otherwise the no-routers message is shown.
        final boolean hasBoundRouter = PrefsCache.getBoolean(context, "CACHE_STATUS_IS_HAS_BOUND_ROUTERS", false);
        //当前没有已绑定激活的路由器
        if (hasBoundRouter) {
            noneRoutersTip.setText(AppUtil.getStringRes(context, R.string.none_active_routers));
        } else {
            noneRoutersTip.setText(AppUtil.getStringRes(context, R.string.none_routers));
        }
    }

    /**
     * 未登录云账号
     */
    private void showNoLoginState() {
        hideAllLayers();
        layerNormal.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        layerNoneCloudLogin.setVisibility(View.VISIBLE);
    }

    /**
     * 设置刷新颜色
     */
    private void setupRefreshColors() {
        // Stops any spinner left from an earlier refresh and sets the four colours that the
        // pull-to-refresh indicator cycles through.
        layerNormal.setRefreshing(false);
        layerNormal.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    /**
     * 绑定刷新监听器
     */
    private void bindRefreshListener() {
        layerNormal.setOnRefreshListener(this);
    }

    /**
     * 注册消息监听器
     */
    private void registerMessageListener() {
        AppUtil.addMqttListener(context, this);
    }

    @Override
    public void onResume() {
        // Page tracking starts here and ends in onPause().
        super.onResume();
        AppUtil.trackEventStart("MainShopTabFragment");//统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.trackEventEnd("MainShopTabFragment");
        // With the MQTT listener removed while paused, replies that arrive then are not handled;
        // refreshPage registers it again.
        releaseMessageService();
    }

    /**
     * 释放消息服务
     */
    private void releaseMessageService() {
        AppUtil.removeMqttListener();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads only the two configurations; it does not repeat refreshPage's
        // status checks.
        loadAllConfigs();
    }

    /**
     * 加载所有配置信息
     */
    private void loadAllConfigs() {
        // Both received flags are reset so that checkBothConfigsLoaded waits for fresh MQTT
        // replies to both requests; the enabled flags keep their old values until new ones are
        // parsed.
        showLoadingIndicator();
        freeWifiConfigReceived = false;
        ssrpWifiConfigReceived = false;
        //加载免费WiFi配置信息
        loadFreeWifiConfig();
        //加载SSRP WiFi配置信息
        loadSsrpWifiConfig();
    }

    /**
     * 显示加载中
     */
    private void showLoadingIndicator() {
        loadingWidget.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载中
     */
    private void hideLoadingIndicator() {
        loadingWidget.setVisibility(View.GONE);
    }

    /**
     * The publish and token callbacks take no action here; replies are handled in messageArrived
     * instead.
     */
    @Override
    public void onPublishStart(String topic, boolean asyncSend, String data) {


    }

    @Override
    public void onPublishException(String topic, Exception e) {

    }

    @Override
    public void onSuccess(org.eclipse.paho.client.mqttv3.IMqttToken token, String data) {

    }

    @Override
    public void onFailure(org.eclipse.paho.client.mqttv3.IMqttToken token, Throwable e) {

    }

    /**
     * 加载SSRP WiFi配置信息
     */
    private void loadSsrpWifiConfig() {
        // When remote control is ready, the request goes out as an MQTT command whose reply
        // arrives in messageArrived; otherwise a local task is used.
        if (AppUtil.isRemoteControlReady(context)) {
            AppUtil.publishCommand(context, "/api/wifi/get_ssrpwifi_config", true, false, null, null, tipLayer, pendingRequestUrls, this);
        } else {
            requestSsrpWifiConfigTask();
        }
    }

    /**
     * 请求SSRP WiFi配置信息
     */
    private void requestSsrpWifiConfigTask() {
        // If the local router check fails, no task starts and no callback follows for this
        // configuration.
        if (AppUtil.checkLocalRouterStatusNoView(context)) {
            GetSsrpWifiConfigTask ssrpTask = new GetSsrpWifiConfigTask(context);
            ssrpTask.setListener(this);
            // SERIAL_EXECUTOR runs tasks one at a time in submission order, and loadAllConfigs
            // submits the free Wi-Fi task first, so its background work is done before this one
            // starts; only the SSRP parse calls applyWifiStates.
            ssrpTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            tasks.add(ssrpTask);
        }
    }

    /**
     * 加载免费WiFi配置信息
     */
    private void loadFreeWifiConfig() {
        if (AppUtil.isRemoteControlReady(context)) {
            //需要订阅和等待MQTT消息返回
            AppUtil.startMqttTimeoutTimer(context, this);
            // pendingRequestUrls goes with the command, and handleMqttMessage handles only
            // messages whose text contains an entry of that list.
            AppUtil.publishCommand(context, "/api/wifi/get_freewifi_config", true, false, null, null, tipLayer,  pendingRequestUrls, this);
        } else {
            requestFreeWifiConfigTask();
        }
    }

    /**
     * 请求免费WiFi配置信息
     */
    private void requestFreeWifiConfigTask() {
        if (AppUtil.checkLocalRouterStatusNoView(context)) {
            FreeWifiGetTask freeWifiTask = new FreeWifiGetTask(context);
            freeWifiTask.setListener(this);
            freeWifiTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            tasks.add(freeWifiTask);
        }
    }

    //更新中控台卡片
    private void updateCards() {
        //刷新WiFi万能钥匙卡片
        refreshWifiMasterKeyCell();
        //刷新探针卡片
        refreshProbeCell();
        //刷新消息认证卡片
        refreshMessageAuthCell();
        //刷新已连接顾客。
        refreshConnectedClientsCell();
        //刷新新顾客卡片
        refreshNewCustomerCell();
        //刷新广告卡片
        refreshAdCell();
        // Set after the first full card update and never reset anywhere in this class.
        if (!cardsInitialized)
            cardsInitialized = true;

    }

    /**
     * 是否选中当前Tab.
     *
     * @return true即被选中。
     */
    private boolean isMainTabSelected() {
        // The console counts as selected only when the application's static MAIN_TAB_POSITION is
        // 1; otherwise every card refresh below is skipped.
        return CalroDorApplication.MAIN_TAB_POSITION == 1;
    }


    private void refreshMessageAuthCell() {
        if (isMainTabSelected()) {
            messageAuthCell.refresh();
        }
    }

    private void refreshAdCell() {
        if (isMainTabSelected()) {
            adCell.refresh();
        }
    }

    /**
     * 刷新探针卡片
     */
    private void refreshProbeCell() {
        if (isMainTabSelected())
            probeCell.refresh();
    }

    /**
     * 刷新新顾客卡片
     */
    private void refreshNewCustomerCell() {
        if (isMainTabSelected())
            newCustomerCell.refresh();
    }

    /**
     * 刷新已连接顾客卡片
     */
    private void refreshConnectedClientsCell() {
        if (isMainTabSelected())
            connectedClientsCell.refresh();
    }

    /**
     * 刷新WiFi万能钥匙卡片
     */
    private void refreshWifiMasterKeyCell() {
        if (isMainTabSelected())
            wifiMasterKeyCell.refresh();

    }

    /**
     * 解析免费WiFi配置信息。
     *
     * @param data 响应数据
     */
    private void parseFreeWifiConfig(Map<String, Object> data) {

        try {
            // Reads only the enabled flag of the getInfo2G section; on any exception the flag
            // keeps its previous value. This path leaves applying the states to the SSRP parse.
            FreeWifiConfig cfg = AppUtil.fromMapResponseBody(data, FreeWifiConfig.class);
            freeWifiEnabled = cfg.getInfo2G().isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析SSRP WiFi配置信息
     *
     * @param data 响应数据
     */
    private void parseSsrpWifiConfig(Map<String, Object> data) {
        try {
            SsrpWifiConfig ssrp = AppUtil.fromMapResponseBody(data, SsrpWifiConfig.class);
            // applyWifiStates runs only after a successful parse; if parsing throws, the loading
            // indicator stays and no layer changes.
            ssrpWifiEnabled = ssrp.getInfo2G().isEnabled();
            applyWifiStates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用wifi状态
     */
    private void applyWifiStates() {
        hideLoadingIndicator();
        // Worked cases: free off and SSRP off shows the no-customer-Wi-Fi layer; free on and SSRP
        // off, or any other case with at least one on, shows the chart cards.
        if (!freeWifiEnabled && !ssrpWifiEnabled) {
            //当前没有开启wifi。
            showNoCustomerWifi();
        } else {
            showConfiguredLayer();
        }
    }

    /**
     * 隐藏所有布局
     */
    private void hideAllLayers() {
        // Hides the title, the add-router title and the four state layers; layerNormal, the
        // loading widget and tipLayer are left as they are.
        titleView.setVisibility(View.GONE);
        titleAddNewRouterLayer.setVisibility(View.GONE);
        layerNoneCustomerWifi.setVisibility(View.GONE);
        layerNoneRouters.setVisibility(View.GONE);
        layerOfflineRouter.setVisibility(View.GONE);
        layerNoneCloudLogin.setVisibility(View.GONE);
    }

    /**
     * 显示已经配置好的布局。
     */
    private void showConfiguredLayer() {

        hideAllLayers();
        // The spinner is stopped after a delay, not at once, while the cards refresh below.
        stopRefreshDelayed();
        titleView.setVisibility(View.VISIBLE);
        layerNormal.setVisibility(View.VISIBLE);
        updateCards();
    }

    /**
     * 关闭刷新组件
     */
    private void stopRefreshDelayed() {
        // The delay comes from the action_delay_1000 integer resource; the runnable uses
        // layerNormal as it stands when it runs.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                layerNormal.setRefreshing(false);
            }
        }, getResources().getInteger(R.integer.action_delay_1000));

    }

    /**
     * 显示没有开启顾客WiFi布局
     */
    private void showNoCustomerWifi() {
        hideAllLayers();
        layerNormal.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        layerNoneCustomerWifi.setVisibility(View.VISIBLE);
    }

    private void handleMqttMessage(MqttMessage message) {

        try {
            // The whole JSON text is searched, so a message counts as a reply when any pending
            // request URL appears anywhere in it.
            String json = message.toString();

            if (AppUtil.containsAnyKeyword(pendingRequestUrls, json)) {
                MessageResponseModel msgModel = AppUtil.fromJson(json, MessageResponseModel.class);
                BaseResponseModel body = msgModel.getRes().getBody();
                // Body code 0 passes the message on to dispatchMessage and code 2 opens cloud
                // login. Any other code shows the body's message, but only for the two Wi-Fi
                // config requests and only when that message is not empty; parse errors are caught
                // and the message is dropped.
                switch (body.getCode()) {
                    case 0:
                        dispatchMessage(message, json);
                        break;

                    case 2:
                        showCloudLoginDialog();

                        break;

                    default:
                        if (json.indexOf("/api/wifi/get_freewifi_config") >= 0 || json.indexOf("/api/wifi/get_ssrpwifi_config") >= 0) {
                            String msg = body.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                AppUtil.showCustomDialogWithDefaultDelay(context, msg);
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCloudLoginDialog() {
        // hasDialogTopInHome suppresses the login screen while another dialog is on top of the
        // home screen.
        if (!CalroDorApplication.hasDialogTopInHome) {
            AppUtil.gotoCloudLogin(context, getActivity(), RequestCodeConstant.HOME_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
        }
    }

    private void dispatchMessage(final MqttMessage message, String json) {
        //判断是免费WiFi json数据还是SSRP WiFi的json数据
        if (json.indexOf("/api/wifi/get_freewifi_config") >= 0) {
            AppUtil.stopMqttTimeoutTimer();
            parseFreeWifiMessage(message);
        } else if (json.indexOf("/api/wifi/get_ssrpwifi_config") >= 0) {
            parseSsrpWifiMessage(message);
        }
        checkBothConfigsLoaded();
    }

    /**
     * 检查两个配置都已加载。
     */
    private void checkBothConfigsLoaded() {
        if (freeWifiConfigReceived && ssrpWifiConfigReceived) {
            applyWifiStates();
        }
    }

    /**
     * 解析：免费wifi的json数据
     *
     * @param message 消息
     */
    private void parseFreeWifiMessage(MqttMessage message) {
        try {
            // The flag is set before parsing, so a reply that fails to parse still counts as
            // received while the enabled flag keeps its previous value.
            freeWifiConfigReceived = true;
            String json = message.toString();
            FreewifiConfigMessageReponse resp = AppUtil.fromJson(json, FreewifiConfigMessageReponse.class);
            freeWifiEnabled = resp.getRes().getBody().getInfo2G().isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析SSRP WiFi的json数据
     *
     * @param message 消息
     */
    private void parseSsrpWifiMessage(MqttMessage message) {
        try {
            // As with the free Wi-Fi reply, the flag is set before parsing, so a broken reply
            // still completes the pair.
            ssrpWifiConfigReceived = true;
            String json = message.toString();
            SsrpwifiConfigMessageReponse resp = AppUtil.fromJson(json, SsrpwifiConfigMessageReponse.class);
            ssrpWifiEnabled = resp.getRes().getBody().getInfo2G().isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理没有登录异常
     *
     * @param task 当前任务
     */
    private void handleNoneLoginError(final AsyncTask task) {
        // Only the two Wi-Fi config tasks lead to the router login screen; a login error from the
        // bind check task only hides the indicator.
        if (task instanceof FreeWifiGetTask || task instanceof GetSsrpWifiConfigTask) {
            showRouterLoginDialog();
        }
    }

    /**
     * 显示路由器登录对话框。
     */
    private void showRouterLoginDialog() {
        if (!CalroDorApplication.hasDialogTopInHome) {
            AppUtil.gotoRouterLogin(context, getActivity(), RequestCodeConstant.HOME_CALLBACK_FROM_ROUTER_LOGIN);

        }
    }

    /**
     * 打开顾客WiFi设置页面
     */
    private void openCustomerWifiSettings() {
        Intent intent = new Intent(context, CustomerWifiSettingActivity_.class);
        startActivity(intent);
    }


    @Override
    public void onFailure(AsyncTask task, Map<String, Object> data) {
        // Every failed task hides the loading indicator, but only the bind check shows the
        // response error.
        hideLoadingIndicator();
        if (task instanceof RouterBindCheckTask) {
            showErrorMessage(data);
        }

    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> data) {
        //隐藏提示
        AppUtil.hideTipMessage(tipLayer);
        if (task instanceof FreeWifiGetTask) {
            parseFreeWifiConfig(data);
        } else if (task instanceof GetSsrpWifiConfigTask) {
            parseSsrpWifiConfig(data);
        } else if (task instanceof RouterBindCheckTask) {
            handleRouterBindStatus(data);
        }
    }

    /**
     * 处理路由器绑定状况
     *
     * @param data 响应数据
     */
    private void handleRouterBindStatus(Map<String, Object> data) {
        try {
            // If the response cannot be mapped, the exception is printed and no dialog appears.
            RouterBindStatusModel bindStatus = AppUtil.fromMapResponseBody(data, RouterBindStatusModel.class);
            boolean isBound = bindStatus.isBound();
            if (isBound) {
                showBoundRouterDialog();
            } else {
                showUnboundRouterDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示已被绑定的路由器
     */
    private void showBoundRouterDialog() {
        try {
            Context dialogContext = context;
            // The previous already-bound dialog is dismissed first, so repeated checks leave at
            // most one of them open.
            AppUtil.dismissDialog(routerDialog);
            routerDialog = new RouterAlreadyBoundDialog(dialogContext, R.style.CustomDialog_CustomPop);
            routerDialog.show();
            AppUtil.setDialogCenterWidth(dialogContext, routerDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示还未绑定的路由器
     */
    private void showUnboundRouterDialog() {
        showRouterBindDialog();
    }

    /**
     * 显示路由器绑定对话框
     */
    private void showRouterBindDialog() {
        try {
            Context dialogContext = context;
            if (routerBindDialog != null) {
                // The new dialog opens the bind page; the one it replaces must not open it too.
                routerBindDialog.setOnDismissListener(null);
            }
            AppUtil.dismissDialog(routerBindDialog);
            routerBindDialog = null;
            routerBindDialog = new RouterBindingDialog(dialogContext, R.style.CustomDialog_CustomPop);
            routerBindDialog.show();
            AppUtil.setDialogCenterWidth(dialogContext, routerBindDialog);
            // This listener is set after show, so dismissing this dialog, whether the user does it
            // or the delayed runnable does, opens the bind page.
            routerBindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //打开路由器绑定页面。
                    openRouterBindPage();
                }
            });
            // After the action_delay_2000 delay, the dialog held in routerBindDialog at that
            // moment is dismissed, which fires its listener and opens the bind page.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtil.dismissDialog(routerBindDialog);
                }
            }, getResources().getInteger(R.integer.action_delay_2000));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开路由器绑定页面
     */
    private void openRouterBindPage() {
        Intent intent = new Intent(context, RouterBindActivity_.class);
        startActivity(intent);

    }

    /**
     * 显示异常信息
     *
     * @param data 响应数据
     */
    private void showErrorMessage(Map<String, Object> data) {
        AppUtil.showResponseError(context, data, null);
    }


    @Override
    public void onNoneLoginError(AsyncTask task) {
        // A login error hides the loading indicator; handleNoneLoginError then decides whether to
        // ask for router login.
        hideLoadingIndicator();
        handleNoneLoginError(task);
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        // This error and the network errors below only show a tip; the loading indicator is not
        // changed.
        String text = AppUtil.getStringRes(context, R.string.none_wifi_error);
        AppUtil.showTipMessage(tipLayer, text);
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        //云响应异常
        String text = AppUtil.getStringRes(context, R.string.status_connect_error);
        AppUtil.showTipMessage(tipLayer, text);

    }


    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        //连接超时
        String text = AppUtil.getStringRes(context, R.string.connect_timeout_error);
        AppUtil.showTipMessage(tipLayer, text);

    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {

    }

    /**
     * The MQTT connection callbacks take no action in this tab.
     */
    @Override
    public void serverAlreadyConnected() {

    }

    @Override
    public void connectServerSuccess() {

    }

    @Override
    public void connectServerFailure(Throwable exception) {

    }

    @Override
    public void subsribeTopicSuccess() {

    }

    @Override
    public void subscribeTopicFailure() {

    }

    @Override
    public void connectionLost() {

    }

    @Override
    public void messageArrived(String serverId, MqttMessage message) {
        //隐藏提示信息。
        try {
            AppUtil.hideTipMessage(tipLayer);
            // Repeated deliveries are filtered against clearedMessageIds, which refreshPage
            // empties.
            boolean duplicate = AppUtil.isDuplicateMessage(clearedMessageIds, message);
            if (!duplicate)
                handleMqttMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliveryComplete() {

    }

    @Override
    public void onMqttMessageArrivedTimeout() {
        //连接超时
        String text = AppUtil.getStringRes(context, R.string.connect_timeout_error);
        // Hides the indicator because no free Wi-Fi reply arrived before the timer ran out.
        AppUtil.showTipMessage(tipLayer, text);
        hideLoadingIndicator();
    }
}
