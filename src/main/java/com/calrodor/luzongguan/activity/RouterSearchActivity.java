/*
 * Drives router setup as one activity that swaps full-screen fragments. It scans for Wi-Fi and
 * keeps the open hotspots accepted by AppUtil.isLinkSureHotspot. It connects to the chosen one
 * through WifiAdmin, then runs RouterBindCheckTask to pick between the already-initialized screen
 * and the internet method check with its PPPoE, DHCP, error and manual screens. Control comes back
 * through fragment listener callbacks, WifiAdmin results, Wi-Fi state broadcasts, task callbacks,
 * dialog button tags and activity results. The state these share is routerList plus
 * selectedPosition, which the connect, failure and reconnect steps all index, so routerList must
 * be filled before any of them run.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarel.lib.util.CommonUtil;
import com.gallarel.lib.util.WifiAdmin;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.RouterBindStatusModel;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.RouterBindCheckTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.fragment.RouterSearchAlreadyInitializedFragment;
import com.calrodor.luzongguan.fragment.RouterSearchAlreadyInitializedFragment_;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckDhcpFragment;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckDhcpFragment_;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckErrorFragment;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckErrorFragment_;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckNoLineErrorFragment;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckNoLineErrorFragment_;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckPppoeFragment;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckPppoeFragment_;
import com.calrodor.luzongguan.fragment.RouterSearchConnectFailureFragment;
import com.calrodor.luzongguan.fragment.RouterSearchConnectFailureFragment_;
import com.calrodor.luzongguan.fragment.RouterSearchConnecttingFragment;
import com.calrodor.luzongguan.fragment.RouterSearchConnecttingFragment_;
import com.calrodor.luzongguan.fragment.RouterSearchInternetMethodCheckFragment;
import com.calrodor.luzongguan.fragment.RouterSearchInternetMethodCheckFragment_;
import com.calrodor.luzongguan.fragment.RouterSearchLoadingFragment;
import com.calrodor.luzongguan.fragment.RouterSearchLoadingFragment_;
import com.calrodor.luzongguan.fragment.RouterSearchNotFoundFragment;
import com.calrodor.luzongguan.fragment.RouterSearchNotFoundFragment_;
import com.calrodor.luzongguan.fragment.RouterSearchResultFragment;
import com.calrodor.luzongguan.fragment.RouterSearchResultFragment_;
import com.calrodor.luzongguan.fragment.RouterSearchWanSettingByHandFragment;
import com.calrodor.luzongguan.fragment.RouterSearchWanSettingByHandFragment_;
import com.calrodor.luzongguan.receiver.WifiStateChangeListener;
import com.calrodor.luzongguan.widget.BottomAlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_router_search)
public class RouterSearchActivity extends BaseActivity implements
        WifiAdmin.OnWifiAdminListener, BaseNetworkTask.ResultCallback,
        RouterSearchInternetMethodCheckFragment.InternetMethodCheckListener,
        RouterSearchResultFragment.ResultListener,
        RouterSearchConnectFailureFragment.ConnectFailureListener,
        RouterSearchAutoCheckPppoeFragment.PppoeCheckListener,
        RouterSearchAutoCheckDhcpFragment.DhcpCheckListener,
        RouterSearchAlreadyInitializedFragment.ResetListener,
        RouterSearchAutoCheckErrorFragment.AutoCheckErrorListener,
        RouterSearchAutoCheckNoLineErrorFragment.NoLineErrorListener,
        RouterSearchNotFoundFragment.NotFoundListener,
        WifiStateChangeListener.WifiStateListener,
        BottomAlertDialog.BottomAlertListener {

    private static final String TAG = RouterSearchActivity.class
            .getSimpleName();

    /**
     * Request code for the router selection screen; a RESULT_OK reply carrying a selectedPosition
     * extra is routed to updateFirstRouter.
     */
    public static final int CALL_FROM_ROUTER_SELECT = 10061;

    /**
     * Created in init with this activity as its listener, so addNewNetworkdResult and
     * enableNetworkResult report back here; it is set before routerSearchStart so every scan has
     * it.
     */
    private WifiAdmin wifiAdmin;

    @ViewById(R.id.tool_bar)
    Toolbar toolBar;
    @ViewById(R.id.nav)
    ViewGroup nav;
    @ViewById(R.id.title)
    TextView title;

    /**
     * Receiver for Wi-Fi state broadcasts; registered on each resume and unregistered on stop, so
     * the state callbacks below arrive only while the activity is started.
     */
    private WifiStateChangeListener wifiState;

    /**
     * Request codes for the help screens: after the open or reset help screens onActivityResult
     * restarts the search, and after either WAN help screen it returns to the internet method
     * check.
     */
    private static final int CALLBACK_OF_OPEN_ROUTER_HELP = 10057;

    private static final int CALLBACK_OF_RESET_ROUTER_HELP = 10058;

    public static final int CALLBACK_OF_ROUTER_WAN_NO_LINE_HELP = 10059;

    public static final int CALLBACK_OF_ROUTER_WAN_ERROR_HELP = 10060;

    /**
     * Each field holds the fragment last shown for its step; every make...Display creates a fresh
     * instance and overwrites the field. Only rslf and rsrf are read back, by
     * makeRouterSearchLoadingFinished and updateFirstRouter.
     */
    private RouterSearchLoadingFragment rslf;

    private RouterSearchResultFragment rsrf;

    private RouterSearchConnecttingFragment rscf;

    private RouterSearchConnectFailureFragment rscff;

    private RouterSearchInternetMethodCheckFragment rsimcf;

    private RouterSearchAutoCheckPppoeFragment pppoeFragment;

    private RouterSearchAutoCheckDhcpFragment dhcpFragment;

    private RouterSearchAlreadyInitializedFragment rsaif;

    private RouterSearchAutoCheckErrorFragment errorFragment;

    private RouterSearchAutoCheckNoLineErrorFragment noLineErrorFragment;

    private RouterSearchNotFoundFragment rsnff;

    private RouterSearchWanSettingByHandFragment handFragment;

    /**
     * Number of empty searches before giving up: with 3, findNoneRouters retries after the first
     * and second empty search and shows the not-found screen on the third.
     */
    private int maxSearchTimes = 3;

    private int searchTimes = 0;

    /**
     * Read once from the launching intent in initIntentData and forwarded to
     * GuideFinishSettingActivity by jumpToGuideWifiSetting.
     */
    private boolean reInit = false;

    // 标记重新初始化
    // reInit为true的时候 跳过路由器寻找 直接进入联网检查

    private List<ScanResult> routerList = new ArrayList<ScanResult>();

    /**
     * Order matters: the intent flag must be read and wifiAdmin created before routerSearchStart,
     * which uses reInit to pick the first screen and wifiAdmin to scan.
     */
    @AfterViews
    void init() {

        initToolbar();

        initIntentData();

        wifiAdmin = new WifiAdmin(this, this);

        routerSearchStart();

    }

    private void initIntentData() {

        Intent intentData = getIntent();

        // Without the extra, reInit keeps its default false and the normal search runs.
        if (intentData.hasExtra("reInit")) {
            reInit = intentData.getBooleanExtra("reInit", false);
        }

    }

    private void initToolbar() {

        setSupportActionBar(toolBar);

        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    /**
     * showToolbar and hideToolbar differ only in the title text; both leave the action bar's home
     * and title flags off and show the title through the layout's own TextView.
     */
    private void showToolbar(String titleString) {

        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        title.setText(titleString);

    }

    private void hideToolbar() {

        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        title.setText("");

    }

    private void routerSearchStart() {

        if (!reInit) {

            findRouters();

        } else {

            makeRouterSearchInternetCheckDisplay();

        }

    }

    /**
     * Shows the loading fragment first and waits 3000 ms before scanning, so the loading screen is
     * on screen before the scan runs from the posted Runnable.
     */
    private void findRouters() {

        makeRouterSearchLoadingDisplay();

        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {

                routerSearchTask();

            }
        }, 3000L);

    }

    /**
     * Scans once and keeps one result per SSID among hotspots accepted by
     * AppUtil.isLinkSureHotspot. Wi-Fi off opens the retry dialog, and no scan results go through
     * findNoneRouters' retry counting. Otherwise the progress bar is completed and the list is
     * analysed after the post_delay_duration_1000 delay. Any exception is printed and the current
     * screen stays.
     */
    void routerSearchTask() {

        try {

            // Cleared up front so a retry never appends to the previous scan's list.
            routerList.clear();

            // 按SSID去重，保留扫描顺序
            Map<String, ScanResult> routeMap = new LinkedHashMap<String, ScanResult>();

            if (!wifiAdmin.isWifiEnable()) {

                wifiNotOpenError();

                return;

            }

            wifiAdmin.startScan();

            List<ScanResult> scanResults = wifiAdmin.getWifiList();

            // A null or empty list counts as an empty search, like the later case where no hotspot
            // passes the filter.
            if (scanResults == null || scanResults.isEmpty()) {

                findNoneRouters();

                return;

            }

            for (ScanResult sr : scanResults) {

                if (AppUtil.isLinkSureHotspot(sr)) {

                    // A repeated SSID replaces the stored ScanResult but keeps its first position,
                    // since LinkedHashMap keeps insertion order on re-insert: scanning A1, B, A2
                    // gives the values [A2, B].
                    routeMap.put(sr.SSID, sr);

                }

            }

            // Copies the map values into routerList in insertion order; an empty map leaves
            // routerList empty, which anylasizeRouterList treats as no routers found.
            if (!routeMap.isEmpty()) {

                Iterator<Entry<String, ScanResult>> iterator = routeMap
                        .entrySet().iterator();

                while (iterator.hasNext()) {

                    Entry<String, ScanResult> entry = iterator.next();

                    routerList.add(entry.getValue());

                }

            }

            // The bar is set to 100 before the delay, so the loading screen shows completion while
            // the list waits to be analysed.
            makeRouterSearchLoadingFinished();

            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {

                    anylasizeRouterList();

                }
            }, this.getResources().getInteger(
                    R.integer.post_delay_duration_1000));

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @UiThread
    void makeRouterSearchLoadingFinished() {

        if (rslf != null) {

            rslf.getProgressBar().setProgress(100);

        }

    }

    private void anylasizeRouterList() {

        // Also reached when the scan had results but none passed isLinkSureHotspot, so this path
        // uses the same retry counting.
        if (routerList == null || routerList.isEmpty()) {

            findNoneRouters();

            return;

        }

        initialWorkFlow();

    }

    /**
     * Narrows routerList to open networks, moves the one the phone is currently on to index 0, and
     * then chooses between the result list and the bind check.
     */
    private void initialWorkFlow() {

        List<ScanResult> openNetworkList = new ArrayList<ScanResult>();

        for (ScanResult sr : routerList) {

            if (AppUtil.isOpenNetwork(sr)) {

                openNetworkList.add(sr);

            }

        }

        // Hotspots were found but none are open, so the not-found screen appears at once without
        // touching the retry count.
        if (openNetworkList.isEmpty()) {

            makeRouterSearchNotFoundDisplay();

            return;

        }

        // routerList is rebuilt from openNetworkList; from here on, indices into it such as
        // selectedPosition refer to open networks only.
        routerList.clear();

        // 当前连接的路由器排在第一位
        Map<String, String> wifiInfo = AppUtil.getCurrentWifiInfo(context);

        for (ScanResult sr : openNetworkList) {

            // SSIDs are unique after the dedupe, so at most one entry is moved to the front.
            if (sr.SSID.equals(wifiInfo.get("ssid"))) {

                routerList.add(0, sr);

            } else {

                routerList.add(sr);

            }

        }

        // With one open router that the phone is already connected to, the list and connect
        // screens are skipped and the bind check runs at once.
        if (routerList.size() == 1) {

            Map<String, String> wifi = AppUtil.getCurrentWifiInfo(context);

            ScanResult currentScanResult = routerList.get(0);

            if (wifi.get("ssid").equals(currentScanResult.SSID)
                    && CommonUtil.isWifiConnected(context)) {

                doRouterBoundStatusCheckTask();

            } else {

                makeRouterSearchResultDisplay();

            }

        } else {

            makeRouterSearchResultDisplay();

        }

    }

    /**
     * Unregisters any earlier receiver before registering a new one, so a resume after a pause
     * without a stop does not leave two receivers sending duplicate state events.
     */
    @Override
    protected void onResume() {

        super.onResume();

        AppUtil.trackPageStart(this);

        AppUtil.unregisterReceiverSafely(this, wifiState);
        wifiState = AppUtil.registerWifiStateListener(this, this);

    }

    @Override
    protected void onPause() {

        super.onPause();

        AppUtil.trackPageEnd(this);

    }

    /**
     * Pairs with the registration in onResume; wifiState keeps the old reference, which the next
     * onResume passes to unregisterReceiverSafely again.
     */
    @Override
    protected void onStop() {

        AppUtil.unregisterReceiverSafely(this, wifiState);

        super.onStop();

    }

    /**
     * Index into routerList of the router being connected. connectWifi and updateFirstRouter set
     * it; connectTask, the connecting and failure screens and the reconnect check read it. It is
     * meaningful only while routerList keeps the order it had when the index was chosen.
     */
    private int selectedPosition = 0;

    /**
     * Set by the first disconnect event and not cleared in this class; until it is set,
     * onWifiStateConnected ignores connected events.
     */
    private boolean isDisconnected = false;

    private boolean showInternetCheck = false;

    @UiThread
    void wifiNotOpenError() {

        makeRouterSearchWifiNotOpenDisplay();

    }

    @UiThread
    void findSomeRouters() {

        makeRouterSearchResultDisplay();

    }

    /**
     * Counts one empty search. Below maxSearchTimes it schedules routerSearchTask again after 100
     * ms; on reaching it, it completes the progress bar, shows not-found and resets the counter to
     * 0, so a later retry gets the full number of attempts again.
     */
    @UiThread
    void findNoneRouters() {

        searchTimes++;

        if (searchTimes >= maxSearchTimes) {

            makeRouterSearchLoadingFinished();

            makeRouterSearchNotFoundDisplay();

            searchTimes = 0;

        } else {

            MainHandler.getInstance().postDelayed(new Runnable() {

                @Override
                public void run() {

                    routerSearchTask();

                }
            }, 100L);

        }

    }

    /**
     * Every display method returns early while the activity is finishing, so no fragment
     * transaction or dialog starts on a closing activity.
     */
    private void makeRouterSearchLoadingDisplay() {

        if (isFinishing()) {

            return;

        }

        hideToolbar();

        rslf = new RouterSearchLoadingFragment_();

        AppUtil.replaceFragment(this, rslf, false);

    }

    private void makeRouterSearchResultDisplay() {

        if (isFinishing()) {

            return;

        }

        showToolbar(AppUtil.getStringRes(context,
                R.string.title_router_search_page_searching));

        // Registers this activity as the fragment's listener and hands it the current routerList
        // to list.
        rsrf = new RouterSearchResultFragment_();
        rsrf.setListener(this);
        rsrf.setScanResults(routerList);

        AppUtil.replaceFragment(this, rsrf, false);

    }

    private void makeRouterSearchAlreadyInitializedDisplay() {

        if (isFinishing()) {

            return;

        }

        showToolbar(AppUtil.getStringRes(context,
                R.string.title_router_search_page_searching));

        rsaif = new RouterSearchAlreadyInitializedFragment_();
        rsaif.setListener(this);

        AppUtil.replaceFragment(this, rsaif, false);

    }

    private void makeRouterSearchNotFoundDisplay() {

        if (isFinishing()) {

            return;

        }

        showToolbar(AppUtil.getStringRes(context,
                R.string.title_router_search_page_searching));

        rsnff = new RouterSearchNotFoundFragment_();
        rsnff.setListener(this);

        AppUtil.replaceFragment(this, rsnff, false);

    }

    /**
     * Uses a bottom dialog instead of a fragment; its showRouterSearchWifiNotOpen tag sends the
     * retry button to findRouters through doBtn2Click.
     */
    private void makeRouterSearchWifiNotOpenDisplay() {

        if (isFinishing()) {

            return;

        }

        showToolbar(AppUtil.getStringRes(context,
                R.string.title_router_search_page_searching));

        BottomAlertDialog dialog = new BottomAlertDialog(context,
                R.style.BottomActionPopDialog);
        dialog.setData("showRouterSearchWifiNotOpen");
        dialog.setTitle(AppUtil.getStringRes(context,
                R.string.router_search_wifi_not_open_title));
        dialog.setMessage(AppUtil.getStringRes(context,
                R.string.router_search_wifi_not_open_tips));
        dialog.setBtn2Text(AppUtil.getStringRes(context,
                R.string.button_title_retry));
        dialog.setBtn2Highlight(true);
        dialog.setListener(this);

        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);

        AppUtil.setDialogBottomFullWidth(context, dialog);

    }

    private void makeRouterSearchConnecttingDisplay() {

        if (isFinishing()) {

            return;

        }

        showToolbar("");

        // Passes both the index and the list, so the connecting screen shows the same router that
        // connectTask connects to.
        rscf = new RouterSearchConnecttingFragment_();
        rscf.setWifiIndex(selectedPosition);
        rscf.setScanResults(routerList);

        AppUtil.replaceFragment(this, rscf, false);

    }

    private void makeRouterSearchConnectFailureDisplay() {

        if (isFinishing()) {

            return;

        }

        showToolbar("");

        rscff = new RouterSearchConnectFailureFragment_();
        // Reads routerList at selectedPosition, which relies on the list not having been cleared
        // since the router was chosen.
        rscff.setScanResult(routerList.get(selectedPosition));
        rscff.setListener(this);

        AppUtil.replaceFragment(this, rscff, false);

    }

    /**
     * Reached for reInit, after an unbound or failed bind check, and from the WAN help and error
     * paths; the check's outcome returns through the listener callbacks further down.
     */
    private void makeRouterSearchInternetCheckDisplay() {

        if (isFinishing()) {

            return;

        }

        hideToolbar();

        rsimcf = new RouterSearchInternetMethodCheckFragment_();
        rsimcf.setListener(this);

        AppUtil.replaceFragment(this, rsimcf, false);

    }

    private void makeRouterSearchAutoCheckPppoeDisplay() {

        if (isFinishing()) {

            return;

        }

        showToolbar(AppUtil
                .getStringRes(context,
                        R.string.title_router_search_page_connect_to_internet));

        pppoeFragment = new RouterSearchAutoCheckPppoeFragment_();
        pppoeFragment.setListener(this);

        AppUtil.replaceFragment(this, pppoeFragment, false);

    }

    private void makeRouterSearchAutoCheckDhcpDisplay() {

        if (isFinishing()) {

            return;

        }

        showToolbar(AppUtil
                .getStringRes(context,
                        R.string.title_router_search_page_connect_to_internet));

        dhcpFragment = new RouterSearchAutoCheckDhcpFragment_();
        dhcpFragment.setListener(this);

        AppUtil.replaceFragment(this, dhcpFragment, false);

    }

    private void makeRouterSearchSettingByHandDisplay() {

        if (isFinishing()) {

            return;

        }

        showToolbar(AppUtil
                .getStringRes(context,
                        R.string.title_router_search_page_connect_to_internet));

        // The manual WAN setting fragment is shown without a listener from this activity.
        handFragment = new RouterSearchWanSettingByHandFragment_();

        AppUtil.replaceFragment(this, handFragment, false);

    }

    private void makeRouterSearchAutoCheckNoLineErrorDisplay() {

        if (isFinishing()) {

            return;

        }

        showToolbar(AppUtil
                .getStringRes(context,
                        R.string.title_router_search_page_connect_to_internet));

        noLineErrorFragment = new RouterSearchAutoCheckNoLineErrorFragment_();
        noLineErrorFragment.setListener(this);

        AppUtil.replaceFragment(this, noLineErrorFragment, false);

    }

    private void makeRouterSearchAutoCheckErrorDisplay() {

        if (isFinishing()) {

            return;

        }

        showToolbar(AppUtil
                .getStringRes(context,
                        R.string.title_router_search_page_connect_to_internet));

        errorFragment = new RouterSearchAutoCheckErrorFragment_();
        errorFragment.setListener(this);

        AppUtil.replaceFragment(this, errorFragment, false);

    }

    /**
     * Runs RouterBindCheckTask on the shared thread pool without a progress dialog, with no
     * parameters. The answer arrives in onSuccess or one of the error callbacks, each filtered
     * with instanceof RouterBindCheckTask. The task is added to taskList, inherited from
     * BaseActivity.
     */
    private void doRouterBoundStatusCheckTask() {

        RouterBindCheckTask task = new RouterBindCheckTask(context);
        task.setListener(this);
        task.setShowDialog(false);

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new Map[0]);

        taskList.add(task);

    }

    /**
     * A parse failure or an exception from isBound lands in the catch, so every outcome leads to
     * one of the two screens unless the activity is finishing.
     */
    private void analysicsCheckRouterBoundStatusSuccess(
            Map<String, Object> result) {

        try {

            RouterBindStatusModel model = AppUtil
                    .fromMapResponseBody(result, RouterBindStatusModel.class);

            if (model.isBound()) {

                makeRouterSearchAlreadyInitializedDisplay();

            } else {

                makeRouterSearchInternetCheckDisplay();

            }

        } catch (Exception e) {
            e.printStackTrace();
            // 绑定结果解析失败时，进入联网检查界面。
            makeRouterSearchInternetCheckDisplay();
        }

    }

    /**
     * Back never leaves directly: it opens the confirmation dialog, and only that dialog's confirm
     * button finishes the activity.
     */
    @Override
    public void onBackPressed() {

        showRouterInitPageExitDialog();

    }

    private void showRouterInitPageExitDialog() {

        BottomAlertDialog dialog = new BottomAlertDialog(context,
                R.style.BottomActionPopDialog);
        dialog.setData("showRouterInitPageExitDialog");
        dialog.setTitle(AppUtil.getStringRes(context,
                R.string.dlg_title_page_finish));
        dialog.setMessage(AppUtil.getStringRes(context,
                R.string.dlg_message_page_finish));
        dialog.setBtn1Text(AppUtil.getStringRes(context,
                R.string.button_title_canncel));
        dialog.setBtn1Highlight(false);
        dialog.setBtn2Text(AppUtil.getStringRes(context,
                R.string.button_title_confirm));
        dialog.setBtn2Highlight(true);
        dialog.setListener(this);

        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);

        AppUtil.setDialogBottomFullWidth(context, dialog);

    }

    /**
     * Only failures are acted on; the failure screen is posted through MainHandler instead of
     * being switched inline from this callback.
     */
    @Override
    public void addNewNetworkdResult(String ssid, boolean success) {

        if (!success) {

            MainHandler.getInstance().post(new Runnable() {

                @Override
                public void run() {

                    makeRouterSearchConnectFailureDisplay();

                }
            });

        }

    }

    /**
     * On success the network id is stored on the application object; completion of the connection
     * is then detected by the Wi-Fi state callbacks, not here.
     */
    @Override
    public void enableNetworkResult(String ssid, boolean success, int networkId) {

        if (success) {

            AppUtil.getCalroDorApplication(this).setCurrentNetworkId(networkId);

        } else {

            MainHandler.getInstance().post(new Runnable() {

                @Override
                public void run() {

                    makeRouterSearchConnectFailureDisplay();

                }
            });

        }

    }

    @Override
    public void openRouterHelp() {

        startActivityForResult(
                (new Intent(this, OpenRouterHelpActivity_.class)),
                CALLBACK_OF_OPEN_ROUTER_HELP);

    }

    @Override
    public void doNotFoundRetry() {

        routerSearchStart();

    }

    /**
     * Only RESULT_OK replies are acted on; a help or selection screen closed any other way leaves
     * the current screen in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case CALLBACK_OF_OPEN_ROUTER_HELP:
                    routerSearchStart();
                    break;
                case CALLBACK_OF_RESET_ROUTER_HELP:
                    routerSearchStart();
                    break;

                case CALLBACK_OF_ROUTER_WAN_NO_LINE_HELP:
                case CALLBACK_OF_ROUTER_WAN_ERROR_HELP:
                    makeRouterSearchInternetCheckDisplay();
                    break;

                case CALL_FROM_ROUTER_SELECT:
                    // A reply without the extra selects index 0.
                    int selected = data.getIntExtra("selectedPosition", 0);
                    updateFirstRouter(selected);
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Ignored until the result list has been shown at least once, since only
     * makeRouterSearchResultDisplay sets rsrf.
     */
    private void updateFirstRouter(int selected) {

        if (rsrf == null) {

            return;

        }

        selectedPosition = selected;

        rsrf.connectWifiAt(selectedPosition);

    }

    /**
     * Shows the connecting screen before starting the background connect, so progress is visible
     * while connectTask runs.
     */
    @Override
    public void connectWifi(int position) {

        selectedPosition = position;

        makeRouterSearchConnecttingDisplay();

        connectTask();

    }

    @Override
    public void showInternetCheckPage() {

        doRouterBoundStatusCheckTask();

    }

    @Background
    void connectTask() {

        try {

            ScanResult wifibean = routerList.get(selectedPosition);

            wifiAdmin.connectToWifi(wifibean.SSID, null, wifibean.capabilities);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    public void onWifiStateConnecting(WifiInfo info) {
    }

    @Override
    public void onWifiStateConnected(WifiInfo info) {

        // 只处理断开之后的重新连接
        if (info == null || !isDisconnected) {

            return;

        }

        doInternetCheckActivityOperation(info);

    }

    /**
     * Only the first disconnect is recorded; later ones return early.
     */
    @Override
    public void onWifiStateDisconnected(WifiInfo info) {

        if (isDisconnected) {

            return;

        }

        isDisconnected = true;

    }

    @Override
    public void onWifiStateDisconncting(WifiInfo info) {
    }

    @Override
    public void onWifiStateSuspended(WifiInfo info) {
    }

    @Override
    public void onWifiStateUnknown(WifiInfo info) {
    }

    /**
     * Checks whether the joined network is the chosen router. SSIDs are compared
     * case-insensitively by substring, so a chosen SSID abc matches the quoted form "abc" that
     * WifiInfo.getSSID returns. BSSIDs are compared the other way round: the chosen BSSID must
     * contain the current one. A different network starts connectTask again.
     */
    private void doInternetCheckActivityOperation(WifiInfo info) {

        try {

            ScanResult selectedWifiBean = routerList.get(selectedPosition);

            boolean isSelectedWifi = false;

            String currentSsid = info.getSSID().toLowerCase();
            String selectedSsid = selectedWifiBean.SSID.toLowerCase();

            String currentMacAddress = info.getBSSID().toLowerCase();
            String seletedMacAddress = selectedWifiBean.BSSID.toLowerCase();

            if (currentSsid.indexOf(selectedSsid) >= 0
                    || seletedMacAddress.indexOf(currentMacAddress) >= 0) {

                isSelectedWifi = true;

            }

            if (!isSelectedWifi) {

                connectTask();

            } else {

                // showInternetCheck is never reset, so the bind check before the internet check
                // runs at most once per activity instance even if several connected events arrive.
                if (!showInternetCheck) {

                    showInternetCheck = true;

                    showInternetCheckPage();

                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Opens the reset help screen; a RESULT_OK reply restarts the flow through routerSearchStart.
     */
    @Override
    public void rotuerReset() {

        startActivityForResult((new Intent(this, RouterResetHelpActivity_.class)),
                CALLBACK_OF_RESET_ROUTER_HELP);

    }

    @Override
    public void smartCheckResultPppoe() {

        makeRouterSearchAutoCheckPppoeDisplay();

    }

    @Override
    public void smartCheckResultDhcp() {

        makeRouterSearchAutoCheckDhcpDisplay();

    }

    @Override
    public void smartCheckNoResult() {

        makeRouterSearchAutoCheckErrorDisplay();

    }

    @Override
    public void smartCheckWanPortNoneLine() {

        makeRouterSearchAutoCheckNoLineErrorDisplay();

    }

    /**
     * Retries the router at selectedPosition, the same entry connectTask used before, after
     * showing the connecting screen again.
     */
    @Override
    public void doConnectRetry(ScanResult result) {

        makeRouterSearchConnecttingDisplay();

        connectTask();

    }

    /**
     * Leaving the PPPoE dial falls back to the DHCP check screen, while pppoeDial moves the other
     * way.
     */
    @Override
    public void cancelDial() {

        makeRouterSearchAutoCheckDhcpDisplay();

    }

    @Override
    public void settingByHand() {

        makeRouterSearchSettingByHandDisplay();

    }

    @Override
    public void pppoeDial() {

        makeRouterSearchAutoCheckPppoeDisplay();

    }

    @Override
    public void wanPortAutoCheckError() {

        makeRouterSearchInternetCheckDisplay();

    }

    @Override
    public void wanPortNoneLineForSettingByHand() {

        makeRouterSearchSettingByHandDisplay();

    }

    @Override
    public void doBtn1Click(Object tag) {

    }

    /**
     * Dispatches on the string tag given to setData when the dialog was built; non-string or
     * unknown tags do nothing. The retry path calls findRouters, which restarts with the loading
     * screen and the 3000 ms delay.
     */
    @Override
    public void doBtn2Click(Object tag) {

        if (tag instanceof String) {

            if ("showRouterSearchWifiNotOpen".equals(tag)) {

                findRouters();

            } else if ("showRouterInitPageExitDialog".equals(tag)) {

                finish();

            } else if ("showRouterBindPageExitDialog".equals(tag)) {

                // Returns to HomeActivity, bringing an existing instance to the front instead of
                // stacking a new one, then finishes this activity.
                Intent intent = new Intent(context, HomeActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

                finish();

            }

        }

    }

    /**
     * For the bind check, failure, missing login and timeout all fall back to the internet method
     * check so setup can go on; the no-Wi-Fi and offline errors below only show a message and
     * leave the screen as it is.
     */
    @Override
    public void onFailure(AsyncTask task, Map<String, Object> data) {

        if (task instanceof RouterBindCheckTask) {

            makeRouterSearchInternetCheckDisplay();

        }

    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> data) {

        if (task instanceof RouterBindCheckTask) {

            analysicsCheckRouterBoundStatusSuccess(data);

        }

    }

    @Override
    public void onNoneLoginError(AsyncTask task) {

        if (task instanceof RouterBindCheckTask) {

            makeRouterSearchInternetCheckDisplay();

        }

    }

    @Override
    public void onNoneWifiError(AsyncTask task) {

        AppUtil.showCustomDialogWithDefaultDelay(context,
                AppUtil.getStringRes(context, R.string.none_wifi_error));

    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {

        AppUtil.showCustomDialogWithDefaultDelay(context,
                AppUtil.getStringRes(context, R.string.status_connect_error));

    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {

        AppUtil.showCustomDialogWithDefaultDelay(context,
                AppUtil.getStringRes(context, R.string.connect_timeout_error));

        if (task instanceof RouterBindCheckTask) {

            makeRouterSearchInternetCheckDisplay();

        }

    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {

    }

    /**
     * Forwards reInit to GuideFinishSettingActivity and finishes this activity, so back from the
     * next screen does not return to the search flow.
     */
    public void jumpToGuideWifiSetting() {

        Intent it = new Intent(context, GuideFinishSettingActivity_.class);
        it.putExtra("reInit", reInit);
        startActivity(it);
        finish();

    }

}
