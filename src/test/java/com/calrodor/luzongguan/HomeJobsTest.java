/*
 * Robolectric tests of the Home screen against the local HTTP and MQTT servers that Harness
 * starts. Each test sets the router's bind state or other data with standIn, logs in from the
 * start page, then waits on views, dialogs or started activities with waitFor. Robolectric records
 * startActivity intents without acting on them, so logIn and nextStarted read those intents and
 * build each next screen by hand. The app keeps its state in statics and in LitePal's open
 * database, so setUp resets both before every test. Tests that change a system property or add a
 * second router undo it in finally.
 */
package com.calrodor.luzongguan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.activity.CloudAccountLoginActivity_;
import com.calrodor.luzongguan.activity.HomeActivity_;
import com.calrodor.luzongguan.activity.MainActivity_;
import com.calrodor.luzongguan.activity.RouterBindActivity_;
import com.calrodor.luzongguan.activity.ScanedRouterCanBindListActivity_;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.standin.StandInState;
import com.calrodor.luzongguan.util.MatrixCommonConts;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.CanBindRouterDialog;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.ItemsSelectDialog;
import com.calrodor.luzongguan.widget.RouterAlreadyBoundDialog;
import com.calrodor.luzongguan.widget.ToastDialog;
import com.calrodor.luzongguan.widget.TopActionDialog;
import com.calrodor.luzongguan.widget.WifiPasswordDialog;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;

import static com.calrodor.luzongguan.Harness.standIn;
import static com.calrodor.luzongguan.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, the router status tab and binding, from the start page. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Taken from Robolectric's application in setUp; the instance helpers pass it to their static
     * forms.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
        // Runs after the phone setup so each test starts from the state of a first launch.
        resetApp();
    }

    /** The app keeps its state in statics, which outlive a test in Robolectric: start each test as a fresh app start. */
    static void resetApp() {
        // firstOpen and shoudShowNewAppVersion set to true make the app act as just launched; the
        // lists, dialogs and activities held in statics are cleared so nothing from the last test
        // is reused.
        CalroDorApplication.firstOpen = true;
        CalroDorApplication.shoudShowNewAppVersion = true;
        CalroDorApplication.hasDialogTopInHome = false;
        CalroDorApplication.MAIN_TAB_POSITION = 0;
        CalroDorApplication.taskList.clear();
        CalroDorApplication.scanedCanBindRouters = null;
        CalroDorApplication.routerAroundDialog = null;
        CalroDorApplication.homeActivity = null;
        CalroDorApplication.topActivity = null;
        CalroDorApplication.WHO_JUMP_TO_CLOUD_LOGIN = "normal";
        GlobalAttributes.Attribute.currentRouter = null;
        GlobalAttributes.Attribute.boundList = null;
        // The connection type starts as "WIFI", matching the Wi-Fi network that Harness gives the
        // phone.
        GlobalAttributes.Attribute.connType = "WIFI";
        // LitePal's Connector keeps its open database in a static, so the previous test's rows
        // (such as the cached device list) would show before the first reply: drop it so the
        // database opens anew in this test's app, as in a new process.
        try {
            // The field is private and static, so reflection reads it and clears it with a null
            // target.
            Field helper = Connector.class.getDeclaredField("helper");
            helper.setAccessible(true);
            SQLiteOpenHelper open = (SQLiteOpenHelper) helper.get(null);
            // The helper is null when no test has opened the database yet, and then there is
            // nothing to close.
            if (open != null) {
                open.close();
            }
            // With the static cleared, LitePal has to open a new helper the next time the app uses
            // the database.
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If the field can't be found or set, setup fails instead of letting the test run on
            // the previous database.
            throw new IllegalStateException(e);
        }
    }

    /**
     * true posts to bind_router and false to the unbind path, both with the same rid body holding
     * StandInState.UCODE.
     */
    static void bindRouter(boolean bound) throws Exception {
        standIn(bound ? "/api/bind/bind_router" : "/api/rcssrp/v2/unbind", "{rid: '" + StandInState.UCODE + "'}");
    }

    /** Logs in from the start page with the stand-in's account and returns the Home screen it opens. */
    Activity logIn() throws Exception {
        return logIn(app);
    }

    static Activity logIn(final Application app) throws Exception {
        // The start page's cloud login button only records an intent, so the login screen is built
        // from getNextStartedActivity.
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.btn_cloud_login).performClick();
        final Activity login = Robolectric.buildActivity(CloudAccountLoginActivity_.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(StandInState.ACCOUNT);
        ((CustomPasswordWidget) login.findViewById(R.id.login_password)).getPasswordInput()
                .setText(StandInState.ACCOUNT_PASSWORD);
        // Login finishes in the background. The loop below polls the recorded intents until one
        // targets HomeActivity_, keeping it in a one-element array because the anonymous class can
        // only capture final locals.
        login.findViewById(R.id.btn_login).performClick();
        final Intent[] home = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each call takes the next recorded intent off the queue, so intents for other
                // screens are dropped while waiting.
                home[0] = shadowOf(app).getNextStartedActivity();
                return home[0] != null && home[0].getComponent().getClassName().equals(HomeActivity_.class.getName());
            }
        });
        return Robolectric.buildActivity(HomeActivity_.class, home[0]).setup().get();
    }

    /**
     * True when the view exists and is shown and, for a non-null text, its text contains that
     * text; with null text only visibility counts. The view must be a TextView whenever a text is
     * given.
     */
    static Callable<Boolean> shows(final Activity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                View v = activity.findViewById(id);
                return v != null && v.isShown() && (text == null || ((TextView) v).getText().toString().contains(text));
            }
        };
    }

    /**
     * Checks only the latest dialog: an older dialog of the type hidden behind a newer one does
     * not count.
     */
    static <T extends Dialog> Callable<Boolean> dialog(final Class<T> type) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return type.isInstance(d) && d.isShowing();
            }
        };
    }

    /** A message the app showed in one of its toast dialogs. */
    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Looks through every dialog shown so far, not just the latest, so a toast
                // followed by another dialog is still found.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    View msg = d.findViewById(R.id.msg);
                    if (d instanceof ToastDialog && msg != null && ((TextView) msg).getText().toString().contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    Intent nextStarted(Class<?> type) throws Exception {
        return nextStarted(app, type);
    }

    static Intent nextStarted(final Application app, final Class<?> type) throws Exception {
        final Intent[] next = new Intent[1];
        // Unlike logIn's loop, a matching intent is kept once found; intents for other classes are
        // consumed and lost.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = shadowOf(app).getNextStartedActivity();
                if (i != null && i.getComponent().getClassName().equals(type.getName())) {
                    next[0] = i;
                }
                return next[0] != null;
            }
        });
        return next[0];
    }

    @Test
    public void homeFindsTheRouterLoadsTheBoundListAndPicksTheCurrentOne() throws Exception {
        // Logged out: Home goes back to the start page.
        Robolectric.buildActivity(HomeActivity_.class).setup();
        // With no login, opening Home sends the app back to the start page.
        nextStarted(MainActivity_.class);

        bindRouter(true);
        Activity home = logIn();
        // The SSID in router_name means the bound list has loaded and a current router was picked;
        // it is saved under CURRENT_UCODE and marked local.
        waitFor(shows(home, R.id.router_name, StandInState.SSID));
        assertEquals(StandInState.UCODE, PrefsCache.getString(app, "CURRENT_UCODE", null));
        assertEquals(StandInState.UCODE, GlobalAttributes.Attribute.currentRouter.getUcode());
        assertTrue(GlobalAttributes.Attribute.currentRouter.isLocal());
    }

    @Test
    public void statusTabShowsLineSpeedsDevicesByCategoryAndSortAndLiveRates() throws Exception {
        bindRouter(true);
        standIn("/api/qos/set_realtime_rate", "{clients: [{ip: '127.0.0.3', upload_rate: 2048, download_rate: 4096}]}");
        final Activity home = logIn();
        waitFor(shows(home, R.id.devices_count_tip, "2"));
        final ListView devices = (ListView) home.findViewById(R.id.devices_list);
        assertEquals(2, devices.getAdapter().getCount());
        // Home starts SangoMsgService; Robolectric only records the intent, which is read here.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SangoMsgService.class.getName(), service.getComponent().getClassName());

        // The router's counters grow by 3 KB up and 6 KB down between two polls: 1 KB/s and 2 KB/s.
        String traffics = standIn("/api/wan/get_traffics", "{}");
        // Pulls the current counters out of the reply with regexes, then sets them 3000 higher up
        // and 6000 higher down.
        long up = Long.parseLong(traffics.replaceAll(".*\"up\":(\\d+).*", "$1"));
        long down = Long.parseLong(traffics.replaceAll(".*\"down\":(\\d+).*", "$1"));
        standIn("/api/wan/set_traffics", "{up: " + (up + 3000) + ", down: " + (down + 6000) + "}");
        waitFor(shows(home, R.id.wan_speed_down, "/S"));
        // The down label only has to show a "/S" rate before the up label is compared exactly.
        assertEquals("976.6 /S", ((TextView) home.findViewById(R.id.wan_speed_up)).getText().toString());

        // Live rate of the laptop on its row
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < devices.getAdapter().getCount(); i++) {
                    // getView with no convertView builds a fresh row for each position, so the
                    // test needs no list layout.
                    View row = devices.getAdapter().getView(i, null, devices);
                    // A download figure starting with 4 comes from the 4096 rate set above.
                    if (((TextView) row.findViewById(R.id.device_speed_down)).getText().toString().startsWith("4")) {
                        return true;
                    }
                }
                return false;
            }
        });

        // Category "customer Wi-Fi only": neither the phone nor the laptop is on it.
        home.findViewById(R.id.btn_clients_categry).performClick();
        waitFor(dialog(ItemsSelectDialog.class));
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.items_list);
        // Item 2 is the customer Wi-Fi only category; no device is on it, so the count tip becomes
        // （0） in full-width brackets.
        shadowOf(items).performItemClick(2);
        waitFor(shows(home, R.id.devices_count_tip, "（0）"));
        assertEquals(app.getString(R.string.category_only_custom_wifi), ((TextView) home.findViewById(R.id.category_label)).getText().toString());

        // The sort dialog is read right after the click without waiting, so this relies on it
        // showing synchronously.
        home.findViewById(R.id.btn_clients_sort).performClick();
        items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.items_list);
        shadowOf(items).performItemClick(1);
        waitFor(shows(home, R.id.sort_label, app.getString(R.string.sort_device_down_speed)));
    }

    @Test
    public void switchTheCurrentRouterFromTheTitle() throws Exception {
        bindRouter(true);
        // Adds a second router, Shop-2, offline, so the title's dialog lists two entries.
        standIn("/api/rcssrp/v2/setRouterOnlineList", "{routerOnlineList: ["
                + "{routerId: '" + StandInState.UCODE + "', routerName: '" + StandInState.SSID + "', status: true, online: true},"
                + "{routerId: 'F6E5D4C3B2A1', routerName: 'Shop-2', status: true, online: false}]}");
        try {
            Activity home = logIn();
            waitFor(shows(home, R.id.router_name, StandInState.SSID));
            home.findViewById(R.id.main_router_status_title_normal).performClick();
            waitFor(dialog(TopActionDialog.class));
            ListView routers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.router_list);
            assertEquals(2, routers.getAdapter().getCount());
            // Clicking row 1 makes Shop-2 the current router; since it is offline, Home then shows
            // its offline layer.
            routers.getAdapter().getView(1, null, routers).performClick();
            waitFor(shows(home, R.id.router_name, "Shop-2"));
            assertEquals("F6E5D4C3B2A1", GlobalAttributes.Attribute.currentRouter.getUcode());
            waitFor(shows(home, R.id.layer_offline_router, null));
        } finally {
            // Unbinds the second router even on failure, so later tests see only the first one.
            standIn("/api/rcssrp/v2/unbind", "{rid: 'F6E5D4C3B2A1'}");
        }
    }

    @Test
    public void bindTheConnectedRouterWithItsAdminPassword() throws Exception {
        // Starting unbound makes Home find an unbound router on the phone's own Wi-Fi and offer to
        // bind it.
        bindRouter(false);
        Activity home = logIn();
        // The router the phone is on is not bound: the bind prompt comes up by itself.
        waitFor(dialog(CanBindRouterDialog.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        final Activity bind = Robolectric.buildActivity(RouterBindActivity_.class, nextStarted(RouterBindActivity_.class)).setup().get();
        final EditText password = ((CustomPasswordWidget) bind.findViewById(R.id.password)).getPasswordInput();

        // A wrong admin password shows the login failure toast and leaves the router unbound on
        // the server.
        password.setText("wrong");
        bind.findViewById(R.id.btn_confirm).performClick();
        waitFor(toast(app.getString(R.string.failure_alert_router_login)));
        assertTrue(standIn("/api/bind/check_bind_status", "{}").contains("\"bound\":false"));

        password.setText(StandInState.ADMIN_PASSWORD);
        bind.findViewById(R.id.btn_confirm).performClick();
        // The right password returns to Home, and the account's online list now holds the router.
        nextStarted(HomeActivity_.class);
        assertTrue(standIn("/api/rcssrp/v2/getRouterOnlineList", "{}").contains(StandInState.UCODE));

        // Now bound: "add new router" says so.
        home = logIn();
        waitFor(shows(home, R.id.router_name, StandInState.SSID));
        home.findViewById(R.id.btn_add_new_router).performClick();
        waitFor(dialog(RouterAlreadyBoundDialog.class));
    }

    @Test
    public void connectToANearbyBrandRouter() throws Exception {
        bindRouter(false);
        // The phone's Wi-Fi is another maker's router that answers nothing; mobile data carries the traffic.
        String router = System.getProperty("luzongguan.router");
        // The router address points at a loopback port where the test expects no answer; the real
        // address is kept in router and restored in finally.
        System.setProperty("luzongguan.router", "127.0.0.1:9");
        try {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            WifiInfo other = ShadowWifiInfo.newInstance();
            shadowOf(other).setSSID("Cafe");
            shadowOf(other).setBSSID("02:00:00:00:00:09");
            shadowOf(wifi).setConnectionInfo(other);
            ScanResult a = new ScanResult();
            // Two nearby networks share the brand prefix, so the dialog offers the list page
            // rather than a single choice.
            a.SSID = MatrixCommonConts.SSID_PREFIX + "-A";
            a.BSSID = "02:00:00:00:00:0a";
            a.capabilities = "[WPA2-PSK-CCMP][ESS]";
            ScanResult b = new ScanResult();
            b.SSID = MatrixCommonConts.SSID_PREFIX + "-B";
            b.BSSID = "02:00:00:00:00:0b";
            b.capabilities = "[WPA2-PSK-CCMP][ESS]";
            shadowOf(wifi).setScanResults(Arrays.asList(a, b));

            final Activity home = logIn();
            waitFor(shows(home, R.id.none_routers_tip, null));
            // The dialog is found through the static routerAroundDialog, which resetApp clears
            // before each test.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return CalroDorApplication.routerAroundDialog != null && CalroDorApplication.routerAroundDialog.isShowing();
                }
            });
            Dialog around = CalroDorApplication.routerAroundDialog;
            // More than one: the list page picks the second.
            around.findViewById(R.id.show_scan_result).performClick();
            Intent listIntent = nextStarted(ScanedRouterCanBindListActivity_.class);
            Activity list = Robolectric.buildActivity(ScanedRouterCanBindListActivity_.class, listIntent).setup().get();
            RecyclerView rows = (RecyclerView) list.findViewById(R.id.router_list);
            // A RecyclerView has no child views until measured and laid out, so both are done
            // before clicking the second row.
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 1000);
            rows.getChildAt(1).performClick();
            // Two seconds of looper time let the list page act on the click and finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(list.isFinishing());
            // Robolectric passes no results between activities, so the list's result intent is
            // handed to Home by hand; the dialog's tip must then name the -B network.
            shadowOf(home).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
            assertEquals(MatrixCommonConts.SSID_PREFIX + "-B", ((TextView) around.findViewById(R.id.select_item_tip)).getText().toString());

            around.findViewById(R.id.btn_confirm).performClick();
            waitFor(dialog(WifiPasswordDialog.class));
            Dialog password = ShadowDialog.getLatestDialog();
            ((CustomPasswordWidget) password.findViewById(R.id.password)).getPasswordInput().setText("12345678");
            password.findViewById(R.id.btn_confirm).performClick();

            // The system joins the network and says so.
            System.setProperty("luzongguan.router", router);
            shadowOf(other).setSSID(MatrixCommonConts.SSID_PREFIX + "-B");
            // The broadcast carries "networkInfo" and "wifiInfo" extras, with the Wi-Fi info's
            // SSID now the -B network.
            Intent joined = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            joined.putExtra("networkInfo", ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            joined.putExtra("wifiInfo", other);
            app.sendBroadcast(joined);
            waitFor(toast("成功连接到 " + MatrixCommonConts.SSID_PREFIX + "-B"));
            // After joining, the app records in prefs that the phone is on the router.
            assertTrue(PrefsCache.getBoolean(app, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false));
        } finally {
            System.setProperty("luzongguan.router", router);
        }
    }

    @Test
    public void firmwareBannerOpensRomUpgrade() throws Exception {
        bindRouter(true);
        // Robolectric creates no service on startService: the message service Home starts is
        // created and started as the system would.
        ServiceController<SangoMsgService> messages = Robolectric.buildService(SangoMsgService.class).create();
        Activity home = logIn();
        waitFor(shows(home, R.id.router_name, StandInState.SSID));
        // Before any event reaches the app, the upgrade button is hidden.
        assertFalse(home.findViewById(R.id.btn_rom_upgrade_now).isShown());
        messages.startCommand(0, 1);
        // A second MQTT client acts as the router, connecting to the same broker under a unique
        // client id.
        MqttClient routerSide = new MqttClient(System.getProperty("luzongguan.mqtt"), "test-router-" + UUID.randomUUID(), new MemoryPersistence());
        routerSide.connect();
        // The topic joins the account and the router's ucode, followed by /event.
        final String topic = "mobile/" + StandInState.ACCOUNT + StandInState.UCODE + "/event";
        try {
            long[] last = {0};
            long deadline = System.currentTimeMillis() + 30000;
            // Publishes a rom_upgrade_remind event, each with a new mid, at most once a second
            // until the banner shows, so a message sent before the app subscribes is followed by
            // later ones.
            while (!shows(home, R.id.event_tip_rom_upgrade, "有新的固件可以升级").call()) {
                if (System.currentTimeMillis() - last[0] > 1000) {
                    last[0] = System.currentTimeMillis();
                    routerSide.publish(topic, new MqttMessage(("{\"mid\":\"" + UUID.randomUUID() + "\",\"from\":\"rotuer_"
                            + StandInState.UCODE + "\",\"type\":\"event\",\"res\":{\"body\":{\"type\":\"rom_upgrade_remind\"}}}")
                            .getBytes(StandardCharsets.UTF_8)));
                }
                // Fails with "no banner" once 30 seconds pass without the banner.
                assertTrue("no banner", System.currentTimeMillis() < deadline);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } finally {
            // The router-side client disconnects even when the wait fails.
            routerSide.disconnect();
        }
        // The banner's button opens RomUpgradeActivity_.
        home.findViewById(R.id.btn_rom_upgrade_now).performClick();
        nextStarted(com.calrodor.luzongguan.activity.RomUpgradeActivity_.class);
    }
}
