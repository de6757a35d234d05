/*
 * Drives the router setup wizard through its real activities and fragments under Robolectric.
 * Harness.setUp and standIn calls prepare the router side and read it back. The helpers fake the
 * phone's Wi-Fi scan results, connection info and network-change broadcasts. Each test clicks
 * through the screens and waits for the expected page in R.id.container or the expected started
 * activity, which it then builds by hand from the recorded intent. Tests that change router state
 * through standIn restore it in finally blocks, so the next test starts from what setUp leaves.
 */
package com.calrodor.luzongguan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.activity.CloudAccountLoginActivity_;
import com.calrodor.luzongguan.activity.GuideFinishSettingActivity_;
import com.calrodor.luzongguan.activity.MainActivity_;
import com.calrodor.luzongguan.activity.NoticeActivity_;
import com.calrodor.luzongguan.activity.OpenRouterHelpActivity_;
import com.calrodor.luzongguan.activity.RouterResetHelpActivity_;
import com.calrodor.luzongguan.activity.RouterSearchActivity_;
import com.calrodor.luzongguan.activity.RouterWanErrorHelpActivity_;
import com.calrodor.luzongguan.activity.RouterWanNoLineErrorHelpActivity_;
import com.calrodor.luzongguan.activity.SearchedRouterListActivity_;
import com.calrodor.luzongguan.activity.SettingActivity_;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart1Fragment;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart2Fragment;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart3Fragment;
import com.calrodor.luzongguan.fragment.RouterSearchAlreadyInitializedFragment;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckDhcpFragment;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckErrorFragment;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckNoLineErrorFragment;
import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckPppoeFragment;
import com.calrodor.luzongguan.fragment.RouterSearchConnectFailureFragment;
import com.calrodor.luzongguan.fragment.RouterSearchConnecttingFragment;
import com.calrodor.luzongguan.fragment.RouterSearchInternetMethodCheckFragment;
import com.calrodor.luzongguan.fragment.RouterSearchNotFoundFragment;
import com.calrodor.luzongguan.fragment.RouterSearchResultFragment;
import com.calrodor.luzongguan.fragment.RouterSearchWanSettingByHandFragment;
import com.calrodor.luzongguan.standin.StandInState;
import com.calrodor.luzongguan.util.MatrixCommonConts;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.gallarel.lib.widget.CustomIpAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.calrodor.luzongguan.Harness.standIn;
import static com.calrodor.luzongguan.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The router setup wizard, driven from its screens against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WizardJobsTest {
    /** Unconfigured routers announce themselves by the app's own SSID prefix, as open networks. */
    static final String ROUTER_A = MatrixCommonConts.SSID_PREFIX + "-A1";
    /**
     * A second SSID with the same prefix, used where the test must pick a router other than the
     * first one listed.
     */
    static final String ROUTER_B = MatrixCommonConts.SSID_PREFIX + "-B2";

    /**
     * Fetched again in setUp, so each test works with the application of its own Robolectric run.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
        // Unbinds the router before every test, so a bind left by an earlier test cannot send the
        // search to the already-initialised page.
        standIn("/api/rcssrp/v2/unbind", "{rid:'" + StandInState.UCODE + "'}");
    }

    // ---- helpers ----

    /** Waits for the page (fragment) of the given type in the activity's container. */
    static <T extends Fragment> T waitPage(final FragmentActivity a, final Class<T> type) throws Exception {
        // The condition looks only at the fragment now in R.id.container, so an earlier page of
        // another type keeps it false until the wizard moves on.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.container));
            }
        });
        // Looks the fragment up again rather than keeping it from the condition; the cast fails if
        // the page changed type after the wait ended.
        return type.cast(a.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /** Waits until the activity starts the given one (skipping others) and builds it. */
    static <T extends Activity> T waitStarted(final Activity from, final Class<T> type) throws Exception {
        // A one-element array lets the anonymous Callable hand the matched intent back, because
        // captured locals must be final.
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll takes one intent off the shadow's queue, and intents for other
                // activities are dropped. A later waitStarted on the same activity will therefore
                // not see those.
                Intent i = shadowOf(from).getNextStartedActivity();
                if (i != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                }
                return found[0] != null;
            }
        });
        // The activity is built with the recorded intent, so extras such as reInit reach it.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    static void click(Activity a, int id) {
        // Idling before the click lets pending layout and posted work finish, and idling after it
        // runs the handlers the click queued.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        // For a CustomPasswordWidget the inner EditText is used; any other id must be an EditText,
        // or the cast throws.
        EditText e = v instanceof CustomPasswordWidget ? ((CustomPasswordWidget) v).getPasswordInput() : (EditText) v;
        e.setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** All texts that a dialog shows. */
    static String dialogText(Dialog d) {
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * An empty capabilities string carries no security flags, which marks the network as open like
     * an unconfigured router.
     */
    static ScanResult openRouter(String ssid, String bssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.capabilities = "";
        r.level = -40;
        r.frequency = 2437;
        return r;
    }

    /** The routers the phone's Wi-Fi scan finds nearby. */
    void nearby(ScanResult... routers) {
        List<ScanResult> list = new ArrayList<ScanResult>();
        for (ScanResult r : routers) {
            list.add(r);
        }
        // Replaces the whole scan list; calling nearby() with no arguments leaves an empty list,
        // so no router is found.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(list);
    }

    /** The phone has joined the network: its connection info changes, then the system broadcasts. */
    void phoneJoins(String ssid, String bssid, boolean broadcast) {
        // The connection info is set first, so a receiver that reads it from WifiManager during
        // the broadcast sees the new SSID. With broadcast false the change is silent, which
        // guideOnRouter uses for a phone already on the router.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        if (broadcast) {
            // Sends DISCONNECTED and then CONNECTED, so receivers see a full transition instead of
            // a repeat of the present state.
            wifiState(NetworkInfo.State.DISCONNECTED, null);
            wifiState(NetworkInfo.State.CONNECTED, info);
        }
    }

    void wifiState(NetworkInfo.State state, WifiInfo info) {
        Intent i = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The keys match WifiManager.EXTRA_NETWORK_INFO and EXTRA_WIFI_INFO. The detailed state is
        // always CONNECTED, and only the coarse State argument differs between calls.
        i.putExtra("networkInfo", ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
        i.putExtra("wifiInfo", info);
        app.sendBroadcast(i);
        // Delivers the broadcast to registered receivers before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the start page: notice page, then the router search. */
    RouterSearchActivity_ startGuide() throws Exception {
        // Built with no intent, as when the app is opened fresh.
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        click(main, R.id.btn_first_guide);
        NoticeActivity_ notice = waitStarted(main, NoticeActivity_.class);
        // The first-init layer shows that the notice page opened for a new setup; the Settings
        // path checks re_init_layer instead.
        assertEquals(View.VISIBLE, notice.findViewById(R.id.first_init_layer).getVisibility());
        click(notice, R.id.next);
        return waitStarted(notice, RouterSearchActivity_.class);
    }

    /** The phone is on the one unconfigured router nearby: the search goes straight to the bind check. */
    RouterSearchActivity_ guideOnRouter() throws Exception {
        // Exactly one router is nearby, and its BSSID is the one the phone reports joining, so the
        // search has nothing to choose.
        nearby(openRouter(ROUTER_A, Harness.BSSID));
        phoneJoins(ROUTER_A, Harness.BSSID, false);
        return startGuide();
    }

    // ---- jobs ----

    /** The guide starts from the start page, and again from Settings (local router, confirmed). */
    @Test
    public void guideStartsFromStartPageAndFromSettings() throws Exception {
        RouterSearchActivity_ search = startGuide();
        // The default is true, so this passes only if the intent carries reInit explicitly set to
        // false.
        assertFalse(search.getIntent().getBooleanExtra("reInit", true));

        // Reuses the Settings tests' preparation so the Settings screen opens on the local router
        // and offers the guide.
        SettingsJobsTest.onOwnRouter(app);
        Activity settings = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        click(settings, R.id.cell_first_guide);
        NoticeActivity_ notice = waitStarted(settings, NoticeActivity_.class);
        assertEquals(View.VISIBLE, notice.findViewById(R.id.re_init_layer).getVisibility());
        click(notice, R.id.next);
        // The latest dialog is the one the notice page opened on next, and btn_2 confirms the
        // re-initialisation.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(confirm).contains(notice.getString(R.string.dialog_title_reinit)));
        confirm.findViewById(R.id.btn_2).performClick();
        RouterSearchActivity_ again = waitStarted(notice, RouterSearchActivity_.class);
        // Re-init skips the search and checks the internet type at once.
        waitPage(again, RouterSearchInternetMethodCheckFragment.class);
    }

    /** No unconfigured router nearby: after three scans the not-found page, and its help. */
    @Test
    public void noRouterNearbyShowsNotFoundAndHelp() throws Exception {
        RouterSearchActivity_ search = startGuide();
        // No scan results were set, so the search ends on the not-found page; waitPage covers the
        // time its scans take.
        waitPage(search, RouterSearchNotFoundFragment.class);
        click(search, R.id.btn_open_router);
        OpenRouterHelpActivity_ help = waitStarted(search, OpenRouterHelpActivity_.class);
        // Three next clicks walk through the help pages; after the third the help activity
        // finishes with RESULT_OK.
        for (int step = 0; step < 3; step++) {
            click(help, R.id.btn_next);
        }
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
    }

    /** Pick the second router from the list, join its Wi-Fi; then the bind and internet checks. */
    @Test
    public void pickRouterAndConnect() throws Exception {
        // ROUTER_A comes first with another BSSID; only ROUTER_B has Harness.BSSID, which
        // phoneJoins later reports.
        nearby(openRouter(ROUTER_A, "02:00:00:00:00:0a"), openRouter(ROUTER_B, Harness.BSSID));
        final RouterSearchActivity_ search = startGuide();
        waitPage(search, RouterSearchResultFragment.class);
        // The result page fills first_router after it appears, so the test waits for the first
        // scanned router's name.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ROUTER_A.equals(text(search, R.id.first_router));
            }
        });
        click(search, R.id.more_router_layout);
        // The list is started for a result, so its intent comes from the for-result queue and is
        // built by hand.
        Intent listIntent = shadowOf(search).getNextStartedActivityForResult().intent;
        final SearchedRouterListActivity_ list = Robolectric.buildActivity(SearchedRouterListActivity_.class, listIntent)
                .setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.router_list);
        // A RecyclerView adds no row views until it is measured and laid out. A 480 by 800 frame
        // gives room for both rows, so getChildAt(1) is ROUTER_B's row.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(ROUTER_B, ((TextView) rows.getChildAt(1).findViewById(R.id.ssid)).getText().toString());
        rows.getChildAt(1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.isFinishing();
            }
        });
        // The manually built list cannot return its result by itself, so its result code and
        // intent are handed to the search activity.
        shadowOf(search).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(ROUTER_B, text(search, R.id.first_router));

        click(search, R.id.btn_connect);
        waitPage(search, RouterSearchConnecttingFragment.class);
        final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Waits until the app has enabled a network, which shows it added ROUTER_B's
        // configuration.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(wifi).getLastEnabledNetwork() != null;
            }
        });
        // Wi-Fi configurations store an SSID in double quotes, so the expected value is quoted
        // too.
        assertEquals("\"" + ROUTER_B + "\"", wifi.getConfiguredNetworks().get(0).SSID);
        // The broadcast is what moves the wizard on from the connecting page to the internet-type
        // check.
        phoneJoins(ROUTER_B, Harness.BSSID, true);
        waitPage(search, RouterSearchInternetMethodCheckFragment.class);
    }

    /** Joining fails: the retry page; retry tries again. */
    @Test
    public void connectFailureShowsRetry() throws Exception {
        nearby(openRouter(ROUTER_A, Harness.BSSID));
        // Makes the shadow's addNetwork fail, so every attempt to join the router fails, including
        // the retry.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setAddNetworkFailure();
        final RouterSearchActivity_ search = startGuide();
        waitPage(search, RouterSearchResultFragment.class);
        click(search, R.id.btn_connect);
        final Fragment failure = waitPage(search, RouterSearchConnectFailureFragment.class);
        click(search, R.id.btn_retry);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment page = search.getSupportFragmentManager().findFragmentById(R.id.container);
                // A new failure page instance, not the one seen before, proves that retry ran
                // another attempt, which failed again.
                return page instanceof RouterSearchConnectFailureFragment && page != failure;
            }
        });
    }

    /** The router is bound already: the already-initialised page and the reset help. */
    @Test
    public void initialisedRouterShowsResetHelp() throws Exception {
        // A successful bind reply puts the router in the bound state, which the bind check reports
        // as already initialised.
        standIn("/api/bind/bind_router", "{}");
        try {
            RouterSearchActivity_ search = guideOnRouter();
            waitPage(search, RouterSearchAlreadyInitializedFragment.class);
            click(search, R.id.btn_factory_reset);
            RouterResetHelpActivity_ help = waitStarted(search, RouterResetHelpActivity_.class);
            click(help, R.id.btn_next);
            assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
        } finally {
            // Unbinds again in finally, so later tests do not find the router bound even if an
            // assertion failed.
            standIn("/api/rcssrp/v2/unbind", "{rid:'" + StandInState.UCODE + "'}");
        }
    }

    /** Internet type found as DHCP (mode 2); the DHCP check passes and the finish page opens. */
    @Test
    public void internetTypeDhcpCheckThenFinishPage() throws Exception {
        RouterSearchActivity_ search = guideOnRouter();
        waitPage(search, RouterSearchAutoCheckDhcpFragment.class);
        click(search, R.id.btn_next);
        // next on the DHCP page opens the finish activity, and the search activity finishes behind
        // it.
        waitStarted(search, GuideFinishSettingActivity_.class);
        assertTrue(search.isFinishing());
    }

    /** PPPoE dial from the DHCP page: empty account refused, then the account goes to the router. */
    @Test
    public void pppoeDialSetsWan() throws Exception {
        RouterSearchActivity_ search = guideOnRouter();
        waitPage(search, RouterSearchAutoCheckDhcpFragment.class);
        click(search, R.id.btn_dial);
        waitPage(search, RouterSearchAutoCheckPppoeFragment.class);
        click(search, R.id.btn_next);
        // With an empty account the field gets this error and no page is started.
        assertEquals(search.getString(R.string.empty_error_pppoe_account),
                ((EditText) search.findViewById(R.id.et_pppoe_account)).getError().toString());
        type(search, R.id.et_pppoe_account, "pppoe-user");
        type(search, R.id.et_pppoe_password, "pppoe-pass");
        // A null body reads the current WAN info; the saved text is posted to set_config in
        // finally to undo the dial.
        String before = standIn("/api/wan/get_info", null);
        try {
            click(search, R.id.btn_next);
            waitStarted(search, GuideFinishSettingActivity_.class);
            String wan = standIn("/api/wan/get_info", null);
            // The response is passed as the assertion message, so a failure shows what the router
            // holds.
            assertTrue(wan, wan.contains("\"connect_type\":\"PPPOE\"") && wan.contains("\"account\":\"pppoe-user\""));
        } finally {
            standIn("/api/wan/set_config", before);
        }
    }

    /** WAN by hand: static address (an empty netmask refused first), sent to the router. */
    @Test
    public void wanByHandStatic() throws Exception {
        RouterSearchActivity_ search = guideOnRouter();
        waitPage(search, RouterSearchAutoCheckDhcpFragment.class);
        click(search, R.id.btn_setting_by_hand);
        waitPage(search, RouterSearchWanSettingByHandFragment.class);
        // Static mode is chosen, and only the IP is filled, so next must be refused because the
        // netmask is empty.
        click(search, R.id.btn_static);
        ((CustomIpAddress) search.findViewById(R.id.et_ip_address)).setIp("10.0.0.9");
        click(search, R.id.btn_next);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains(search.getString(R.string.empty_error_netmask)));
        ((CustomIpAddress) search.findViewById(R.id.et_netmask)).setIp("255.255.255.0");
        ((CustomIpAddress) search.findViewById(R.id.et_gateway)).setIp("10.0.0.1");
        ((CustomIpAddress) search.findViewById(R.id.et_dns)).setIp("10.0.0.1");
        String before = standIn("/api/wan/get_info", null);
        try {
            click(search, R.id.btn_next);
            waitStarted(search, GuideFinishSettingActivity_.class);
            String wan = standIn("/api/wan/get_info", null);
            assertTrue(wan, wan.contains("\"connect_type\":\"STATIC\"") && wan.contains("\"ip\":\"10.0.0.9\""));
        } finally {
            standIn("/api/wan/set_config", before);
        }
    }

    /**
     * No WAN cable (no internet, line down): no-line page and its help; unknown type: error page and help.
     * Each help's result runs the internet check again.
     */
    @Test
    public void noLineAndWanErrorHelp() throws Exception {
        // Internet unavailable plus a disconnected WAN line is what sends the check to the no-line
        // page.
        standIn("/api/wan/set_is_internet_available", "{code:" + StandInState.FAILURE + "}");
        standIn("/api/wan/set_check_wan_port_line_status", "{connected:false}");
        try {
            RouterSearchActivity_ search = guideOnRouter();
            waitPage(search, RouterSearchAutoCheckNoLineErrorFragment.class);
            click(search, R.id.btn_show_help);
            RouterWanNoLineErrorHelpActivity_ noLine = waitStarted(search, RouterWanNoLineErrorHelpActivity_.class);
            click(noLine, R.id.btn_finish);
            assertEquals(Activity.RESULT_OK, shadowOf(noLine).getResultCode());
            // The cable is in now: the help's result runs the internet check again, which finds DHCP.
            standIn("/api/wan/set_check_wan_port_line_status", "{connected:true}");
            shadowOf(search).receiveResult(noLine.getIntent(), Activity.RESULT_OK, shadowOf(noLine).getResultIntent());
            waitPage(search, RouterSearchAutoCheckDhcpFragment.class);

            // Mode 0 is not a type the check accepts, so a fresh guide run lands on the error
            // page.
            standIn("/api/wan/set_check_internet_type", "{mode:0}");
            // Runs the whole entry path again, from the start page, with a new search activity.
            search = guideOnRouter();
            waitPage(search, RouterSearchAutoCheckErrorFragment.class);
            click(search, R.id.btn_show_help);
            RouterWanErrorHelpActivity_ error = waitStarted(search, RouterWanErrorHelpActivity_.class);
            for (int step = 0; step < 3; step++) {
                click(error, R.id.btn_next);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(error).getResultCode());
            // Mode 2 is DHCP, so the check run by the help's result finds DHCP this time.
            standIn("/api/wan/set_check_internet_type", "{mode:2}");
            shadowOf(search).receiveResult(error.getIntent(), Activity.RESULT_OK, shadowOf(error).getResultIntent());
            waitPage(search, RouterSearchAutoCheckDhcpFragment.class);
        } finally {
            // Puts all three checks back to passing and DHCP values for the following tests.
            standIn("/api/wan/set_is_internet_available", "{code:0}");
            standIn("/api/wan/set_check_wan_port_line_status", "{connected:true}");
            standIn("/api/wan/set_check_internet_type", "{mode:2}");
        }
    }

    /**
     * Finish: a short password refused, then Wi-Fi name/password and admin password go to the
     * router; the phone joins the new Wi-Fi and cloud log-in opens, which binds the router.
     */
    @Test
    public void finishSettingReconnectAndBind() throws Exception {
        RouterSearchActivity_ search = guideOnRouter();
        waitPage(search, RouterSearchAutoCheckDhcpFragment.class);
        // Ignore skips the internet setup and goes straight to the finish activity.
        click(search, R.id.btn_ignore);
        final GuideFinishSettingActivity_ finish = waitStarted(search, GuideFinishSettingActivity_.class);
        waitPage(finish, GuideFinishSettingPart1Fragment.class);
        // Waits until part 1 shows the router's current SSID, so the loaded config is in place
        // before the fields are typed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StandInState.SSID.equals(text(finish, R.id.et_ssid));
            }
        });
        String wifiBefore = standIn("/api/wifi/get_config", null);
        try {
            type(finish, R.id.et_ssid, "Home-WiFi");
            type(finish, R.id.et_wifi_password, "short");
            // "short" has five characters and is refused; the assertion runs right after the click
            // because nothing moves the page on.
            click(finish, R.id.step_one_submit);
            assertTrue(finish.getSupportFragmentManager().findFragmentById(R.id.container)
                    instanceof GuideFinishSettingPart1Fragment);
            type(finish, R.id.et_wifi_password, "wifi-pass-1");
            type(finish, R.id.et_admin_password, "admin-pass-1");
            click(finish, R.id.step_one_submit);
            waitPage(finish, GuideFinishSettingPart2Fragment.class);
            waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // Polls the router's Wi-Fi config until the new SSID has arrived there.
                    return standIn("/api/wifi/get_config", null).contains("\"ssid\":\"Home-WiFi\"");
                }
            });
            // Logging in with the new admin password returns code 0, which shows the password
            // reached the router.
            assertTrue(standIn("/api/auth/login", "{password:'admin-pass-1'}").contains("\"code\":0"));
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "Home-WiFi".equals(text(finish, R.id.tv_ssid));
                }
            });
            // The phone joins the new Wi-Fi with a broadcast, which lets the finish activity move
            // on to cloud log-in.
            phoneJoins("Home-WiFi", Harness.BSSID, true);
            Activity login = waitStarted(finish, CloudAccountLoginActivity_.class);
            // The app marks in its preferences that a bind should follow the first setup, before
            // any log-in.
            assertTrue(PrefsCache.getBoolean(app, "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", false));
            type(login, R.id.login_account, StandInState.ACCOUNT);
            type(login, R.id.login_password, StandInState.ACCOUNT_PASSWORD);
            click(login, R.id.btn_login);
            waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // Binding happens after log-in, so the test polls the bind status until the
                    // router reports it is bound.
                    return standIn("/api/bind/check_bind_status", null).contains("\"bound\":true");
                }
            });
        } finally {
            // Restores the admin password, the Wi-Fi config and the unbound state whatever
            // happened above.
            standIn("/api/guide/admin/admin_password_set", "{password:'" + StandInState.ADMIN_PASSWORD + "'}");
            standIn("/api/wifi/set_config", wifiBefore);
            standIn("/api/rcssrp/v2/unbind", "{rid:'" + StandInState.UCODE + "'}");
        }
    }

    /** The phone is offline when the settings are sent: part 2 tells so, and the app keeps the admin password the router has. */
    @Test
    public void finishSettingOfflineKeepsAdminPassword() throws Exception {
        // The finish activity is built directly, with none of the earlier wizard steps.
        GuideFinishSettingActivity_ finish = Robolectric.buildActivity(GuideFinishSettingActivity_.class,
                new Intent(app, GuideFinishSettingActivity_.class)).setup().get();
        waitPage(finish, GuideFinishSettingPart1Fragment.class);
        // A known value is set first, so the assertion can tell whether submitting replaced it
        // with admin-pass-2.
        CalroDorApplication.CURRENT_ADMIN_PASSWORD = StandInState.ADMIN_PASSWORD;
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        try {
            type(finish, R.id.et_ssid, StandInState.SSID);
            type(finish, R.id.et_wifi_password, "12345678");
            type(finish, R.id.et_admin_password, "admin-pass-2");
            // A null active network makes the phone look offline at the moment of sending.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            click(finish, R.id.step_one_submit);
            waitPage(finish, GuideFinishSettingPart2Fragment.class);
            assertEquals(StandInState.ADMIN_PASSWORD, CalroDorApplication.CURRENT_ADMIN_PASSWORD);
        } finally {
            // Restores the network info saved before the change, so later tests are online again.
            shadowOf(connectivity).setActiveNetworkInfo(wifi);
        }
    }

    /** The phone never gets onto the new Wi-Fi: after the retries, part 3, then cloud log-in. */
    @Test
    public void reconnectGivesUpThenPart3() throws Exception {
        Intent intent = new Intent(app, GuideFinishSettingActivity_.class);
        GuideFinishSettingActivity_ finish = Robolectric.buildActivity(GuideFinishSettingActivity_.class, intent)
                .setup().get();
        waitPage(finish, GuideFinishSettingPart1Fragment.class);
        // The phone can never add the new Wi-Fi, so each reconnect attempt fails until the app
        // gives up and shows part 3.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setAddNetworkFailure();
        String wifiBefore = standIn("/api/wifi/get_config", null);
        try {
            type(finish, R.id.et_ssid, StandInState.SSID);
            type(finish, R.id.et_wifi_password, "12345678");
            // The admin password differs from the current one, so the submit sets a new password;
            // finally puts the original back.
            type(finish, R.id.et_admin_password, StandInState.ADMIN_PASSWORD + "1234");
            click(finish, R.id.step_one_submit);
            waitPage(finish, GuideFinishSettingPart3Fragment.class);
            click(finish, R.id.btn_next);
            waitStarted(finish, CloudAccountLoginActivity_.class);
        } finally {
            standIn("/api/guide/admin/admin_password_set", "{password:'" + StandInState.ADMIN_PASSWORD + "'}");
            standIn("/api/wifi/set_config", wifiBefore);
        }
    }
}
