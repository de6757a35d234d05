/*
 * Drives the router settings hub and each screen it opens under Robolectric, against the endpoints
 * the `standIn` helper reads and writes. Before every test, `onOwnRouter` fills the preferences,
 * the cloud account table and the static `GlobalAttributes.Attribute.currentRouter` as if the app
 * were logged in on its own local router. Each test opens `SettingActivity_` or a page directly,
 * clicks a view, pulls the started intent with `follow`, and polls with `waitUntil` until a dialog
 * message or a view's text appears. It then checks what `standIn` reports and writes back the
 * values that later tests' waits depend on.
 */
package com.calrodor.luzongguan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodor.luzongguan.activity.AdminPasswordUpdateActivity_;
import com.calrodor.luzongguan.activity.HotfixUpgradeActivity_;
import com.calrodor.luzongguan.activity.LanSettingActivity_;
import com.calrodor.luzongguan.activity.NoticeActivity_;
import com.calrodor.luzongguan.activity.QoSActivity_;
import com.calrodor.luzongguan.activity.RomUpgradeActivity_;
import com.calrodor.luzongguan.activity.RouterHotfixUpgradeActivity_;
import com.calrodor.luzongguan.activity.RouterUnbindActivity_;
import com.calrodor.luzongguan.activity.SettingActivity_;
import com.calrodor.luzongguan.activity.SystemStatusActvity_;
import com.calrodor.luzongguan.activity.UpdateRouterNoteActivity_;
import com.calrodor.luzongguan.activity.WanSettingActivity_;
import com.calrodor.luzongguan.activity.WifiBlackDevicesManagementActivity_;
import com.calrodor.luzongguan.activity.WifiSettingActivity_;
import com.calrodor.luzongguan.activity.WifiSwitchActivity_;
import com.calrodor.luzongguan.activity.WifiThroughWallActivity_;
import com.calrodor.luzongguan.activity.WifiWhiteDevicesManagementActivity_;
import com.calrodor.luzongguan.bean.RouterItem;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.standin.StandInState;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.PrefsCache;
import com.gallarel.lib.widget.CustomIpAddress;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.litepal.crud.DataSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.calrodor.luzongguan.DevicesJobsTest.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub and the screens it opens, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Cookie saved under the key built from the current ucode, so a router request for
     * `StandInState.UCODE` finds a login already in place.
     */
    static final String ROUTER_COOKIE = "token=router";

    /**
     * Set afresh in every `setUp` to the Robolectric application of the running test.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
        // Every test starts on the own router. Tests that need another state, such as remote mode
        // or a fresh start, change the preferences or `currentRouter` after this call.
        onOwnRouter(app);
    }

    /** What the app's start leaves behind on the own router: cloud login, router login, Home's current router. */
    static void onOwnRouter(Application app) throws Exception {
        // Own router, reached locally, online and bound: the state the hub reads to decide which
        // cells to show.
        PrefsCache.setBoolean(app, "CACHE_STATUS_IS_LIANSHANG_ROUTER", true);
        PrefsCache.setBoolean(app, "CACHE_STATUS_IS_REMOTE_CONTROL", false);
        PrefsCache.setBoolean(app, "CACHE_STATUS_IS_ACCESS_INTERNET", true);
        PrefsCache.setBoolean(app, "CACHE_STATUS_IS_BOUND_ROUTERS", true);
        // The cookie key is "CACHE_COOKIE_" plus the same ucode stored as `CURRENT_UCODE`, so the
        // two have to stay in step.
        PrefsCache.setString(app, "CURRENT_UCODE", StandInState.UCODE);
        PrefsCache.setString(app, "CACHE_COOKIE_" + StandInState.UCODE, ROUTER_COOKIE);
        PrefsCache.setString(app, "CACHE_SERVER_COOKIE", "token=cloud");
        PrefsCache.setString(app, "CURRENT_CLOUD_ACCOUNT", StandInState.ACCOUNT);
        // The account row is added only when `findOnlineAccount` returns null, so a repeated
        // `setUp` does not insert one for each test when a row is already found. Status 1 and the
        // current time go in with it.
        if (CloudAccountInfo.findOnlineAccount() == null) {
            Map<String, Object> account = new HashMap<String, Object>();
            account.put("username", StandInState.ACCOUNT);
            account.put("password", StandInState.ACCOUNT_PASSWORD);
            account.put("status", 1);
            account.put("updateTime", System.currentTimeMillis());
            CloudAccountInfo.insertCloudAccount(account);
        }
        // A new router object every time, because tests change the shared static router, for
        // example with `setLocal(false)`, and the next test must not inherit that.
        RouterItem router = new RouterItem();
        router.setLocal(true);
        router.setOnline(true);
        router.setNickName(StandInState.SSID);
        router.setUcode(StandInState.UCODE);
        GlobalAttributes.Attribute.currentRouter = router;
    }

    // ---- helpers ----

    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Thirty seconds of real time, not looper time, since the condition often waits on network
        // calls made on other threads.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                // The failure lists every dialog message shown, so a test that stalls on an error
                // dialog shows its text.
                throw new AssertionError("timed out waiting for " + what + "; messages shown: " + shownMessages());
            }
            // Advancing the main looper by 100 ms runs posted and delayed UI tasks. The short
            // sleep lets background threads deliver their results before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Waits until a dialog shown since the test began carries this message. */
    static void waitForMessage(final String message) throws Exception {
        waitUntil("message " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Messages are wrapped in pipes, so only a whole message matches: "|ok|" does not
                // match a shown "not ok".
                return shownMessages().contains("|" + message + "|");
            }
        });
    }

    static String shownMessages() {
        // The leading pipe closes off the first message too. With no dialogs shown the result is
        // just "|".
        StringBuilder all = new StringBuilder("|");
        // Holds every dialog shown since the last `ShadowDialog` reset, not only the ones still
        // open, so a message already dismissed still counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView msg = dialog.findViewById(R.id.msg);
            // Dialogs whose layout has no `R.id.msg` view add nothing.
            if (msg != null) {
                all.append(msg.getText()).append("|");
            }
        }
        return all.toString();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    SettingActivity_ openSettings() throws Exception {
        // The hub opened with the `dataFetch` extra set to true, as the tests that need the
        // router's data use it.
        return openSettings(new Intent(app, SettingActivity_.class).putExtra("dataFetch", true));
    }

    SettingActivity_ openSettings(Intent intent) throws Exception {
        final SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class, intent).setup().get();
        waitUntil("router version", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The router version the endpoints report by default.
                // `systemStatusShowsAndRefreshes` puts it back, because a leftover "V1.0.1" would
                // never contain "V1.0.0" and this wait would time out.
                return text(settings, R.id.current_router_version).contains("V1.0.0");
            }
        });
        // the silent upgrade and hotfix checks the page starts by itself
        for (int i = 0; i < 20; i++) {
            // Twenty rounds advance the looper two seconds and sleep at least one second of real
            // time, so the checks the page starts by itself finish before the test clicks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return settings;
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Pops the oldest started intent. If nothing was started, `next` is null and the assertion
        // line throws a `NullPointerException`.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // `setup` runs create, start and resume, so the new page has begun loading before it is
        // returned.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    // ---- jobs ----

    /** From the start page, log-in and Home's gear: every cell shows and opens its screen; the router's version shows. */
    @Test
    public void settingsHubShowsEveryCellAndOpensItsScreen() throws Exception {
        // A fresh start: none of what setUp puts in place by hand.
        app.getSharedPreferences("CACHE_LUZONGGUAN", 0).edit().clear().commit();
        // Together with the cleared preferences, this removes the account `onOwnRouter` inserted,
        // so only the real log-in path fills it.
        DataSupport.deleteAll(CloudAccountInfo.class);
        DevicesJobsTest.home(app).findViewById(R.id.btn_setting).performClick();
        // The hub is built from the intent Home actually started, not from one made by hand.
        SettingActivity_ settings = openSettings(HomeJobsTest.nextStarted(app, SettingActivity_.class));
        // A `LinkedHashMap` keeps the insertion order, so cells are clicked in this order and the
        // first broken cell is the one reported.
        Map<Integer, Class<?>> cells = new LinkedHashMap<Integer, Class<?>>();
        cells.put(R.id.cell_wan_setting, WanSettingActivity_.class);
        cells.put(R.id.cell_lan_setting, LanSettingActivity_.class);
        cells.put(R.id.cell_wifi_setting, WifiSettingActivity_.class);
        cells.put(R.id.cell_system_status, SystemStatusActvity_.class);
        cells.put(R.id.cell_password_setting, AdminPasswordUpdateActivity_.class);
        cells.put(R.id.cell_router_notes, UpdateRouterNoteActivity_.class);
        cells.put(R.id.cell_first_guide, NoticeActivity_.class);
        cells.put(R.id.cell_blacklist, WifiBlackDevicesManagementActivity_.class);
        cells.put(R.id.cell_whitelist, WifiWhiteDevicesManagementActivity_.class);
        cells.put(R.id.cell_qos, QoSActivity_.class);
        cells.put(R.id.cell_through_wall, WifiThroughWallActivity_.class);
        cells.put(R.id.cell_wifi_switch, WifiSwitchActivity_.class);
        // Each click's intent is popped before the next click, so every assertion checks the
        // screen opened by its own cell.
        for (Map.Entry<Integer, Class<?>> cell : cells.entrySet()) {
            View view = settings.findViewById(cell.getKey());
            assertEquals(View.VISIBLE, view.getVisibility());
            view.performClick();
            // Passes only if this click started an activity; an empty queue gives null and fails
            // here.
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(cell.getValue().getName(), next.getComponent().getClassName());
        }
    }

    /** In remote mode the guide, WAN and admin-password cells are hidden; the rest stay. */
    @Test
    public void settingsHubInRemoteModeHidesLocalOnlyCells() throws Exception {
        // Remote mode is set both in the preference and on the current router, since the hub may
        // read either.
        PrefsCache.setBoolean(app, "CACHE_STATUS_IS_REMOTE_CONTROL", true);
        GlobalAttributes.Attribute.currentRouter.setLocal(false);
        // Built without `openSettings`, so the assertions run right after setup with no wait for
        // the router's version.
        SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class,
                new Intent(app, SettingActivity_.class)).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.cell_first_guide).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.cell_wan_setting).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.cell_password_setting).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.cell_router_notes).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.cell_lan_setting).getVisibility());
        // A cell that stays visible in remote mode still opens its screen.
        settings.findViewById(R.id.cell_system_status).performClick();
        assertEquals(SystemStatusActvity_.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** WAN: the detected type (DHCP) shows; static and PPPoE are saved to the router. */
    @Test
    public void wanSettingsDetectAndSaveStaticAndPppoe() throws Exception {
        SettingActivity_ settings = openSettings();
        settings.findViewById(R.id.cell_wan_setting).performClick();
        final WanSettingActivity_ wan = follow(settings, WanSettingActivity_.class);
        waitUntil("DHCP detected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page counts as loaded only once the DHCP row is visible and the MAC clone
                // view exists.
                return wan.findViewById(R.id.dhcp_line).getVisibility() == View.VISIBLE
                        && wan.findViewById(R.id.tv_mac_clone) != null;
            }
        });

        wan.findViewById(R.id.btn_static).performClick();
        // Running the looper applies the layout change from switching to static before the address
        // fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        typeIp(wan, R.id.et_ip_address, "10.0.0.9");
        typeIp(wan, R.id.et_netmask, "255.255.255.0");
        typeIp(wan, R.id.et_gateway, "10.0.0.1");
        typeIp(wan, R.id.et_dns, "10.0.0.1");
        wan.findViewById(R.id.btn_save).performClick();
        waitForMessage(app.getString(R.string.success_alert_set_wan_info));
        // Reads back what the router stored, so the test checks the saved config and not just the
        // success dialog.
        JsonObject stored = standIn("/api/wan/get_info", null);
        assertEquals("STATIC", stored.get("type").getAsString());
        assertEquals("10.0.0.9", stored.get("ip").getAsString());

        wan.findViewById(R.id.btn_pppoe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) wan.findViewById(R.id.et_pppoe_account)).setText("user01");
        ((com.calrodor.luzongguan.widget.CustomPasswordWidget) wan.findViewById(R.id.et_pppoe_password))
                .getPasswordInput().setText("secret01");
        // Clears the shown dialogs, so the static save's success message cannot satisfy the PPPoE
        // wait below.
        ShadowDialog.reset();
        wan.findViewById(R.id.btn_save).performClick();
        waitForMessage(app.getString(R.string.success_alert_set_wan_info));
        stored = standIn("/api/wan/get_info", null);
        assertEquals("PPPOE", stored.get("type").getAsString());
        assertEquals("user01", stored.get("account").getAsString());
        // leave the router on DHCP for the others
        standIn("/api/wan/set_config", "{type: 'DHCP', connect_type: 'DHCP'}");
    }

    static void typeIp(Activity activity, int id, String ip) {
        String[] parts = ip.split("\\.");
        int i = 0;
        // Parts go into the child fields in their order. If an address has fewer parts than there
        // are fields, `parts[i++]` throws.
        for (EditText part : ((CustomIpAddress) activity.findViewById(id)).getChildEditText()) {
            part.setText(parts[i++]);
        }
    }

    /** LAN: the router's address shows; a new one is saved. */
    @Test
    public void lanSettingsShowAndSave() throws Exception {
        SettingActivity_ settings = openSettings();
        settings.findViewById(R.id.cell_lan_setting).performClick();
        final LanSettingActivity_ lan = follow(settings, LanSettingActivity_.class);
        waitUntil("LAN address", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The router's default LAN address, which the last step of this test puts back.
                return text(lan, R.id.et_ip_address).equals("127.0.0.1");
            }
        });
        ((EditText) lan.findViewById(R.id.et_ip_address)).setText("127.0.1.1");
        lan.findViewById(R.id.btn_save).performClick();
        waitForMessage(app.getString(R.string.success_alert_set_lan_info));
        JsonObject stored = standIn("/api/lan/get_lan_config", null);
        assertEquals("127.0.1.1", stored.get("ip").getAsString());
        assertEquals("127.0.1.100", stored.get("ipaddr_start").getAsString());
        // Puts the LAN config back, so later tests reach the router at its default address.
        standIn("/api/lan/set_lan_config", "{ip: '127.0.0.1', ipaddr_start: '127.0.0.100', ipaddr_end: '127.0.0.200',"
                + " gateway: '127.0.0.1', dns1: '127.0.0.1'}");
    }

    /** System status: model, versions, uptime, CPU and memory show and are read again on the timer. */
    @Test
    public void systemStatusShowsAndRefreshes() throws Exception {
        SettingActivity_ settings = openSettings();
        settings.findViewById(R.id.cell_system_status).performClick();
        final SystemStatusActvity_ status = follow(settings, SystemStatusActvity_.class);
        waitUntil("status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three values are checked in the same poll, so the wait ends only once the
                // whole status has been read.
                return text(status, R.id.tv_software_version).contains("V1.0.0")
                        && text(status, R.id.memory_use_tip).equals("50%") && text(status, R.id.tv_mac).equals("02:00:00:00:00:03");
            }
        });
        assertEquals("路由器", text(status, R.id.router_name));
        // Reported `cpu_used` is 5. Only the leading digit is checked, so any suffix in the shown
        // text is allowed.
        assertTrue(text(status, R.id.cup_use_tip).startsWith("5"));
        // The router now reports "V1.0.1". Only the page's timed reread can show it, so the next
        // wait proves the refresh happened.
        standIn("/standin/system/info", "{name: '路由器', sn: 'SNA1', soft_version: 'V1.0.1', hard_version: 'V1.0',"
                + " uptime: '3600', cpu_used: 5}");
        waitUntil("refreshed version", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(status, R.id.tv_software_version).contains("V1.0.1");
            }
        });
        // Puts back "V1.0.0" and the serial built from the ucode, which `openSettings` and other
        // tests expect.
        standIn("/standin/system/info", "{name: '路由器', sn: 'SN" + StandInState.UCODE + "', soft_version: 'V1.0.0',"
                + " hard_version: 'V1.0', uptime: '3600', cpu_used: 5}");
    }

    /** Admin password: changed on the router, then the app logs in with the new one and closes. */
    @Test
    public void adminPasswordIsChanged() throws Exception {
        SettingActivity_ settings = openSettings();
        settings.findViewById(R.id.cell_password_setting).performClick();
        final AdminPasswordUpdateActivity_ page = follow(settings, AdminPasswordUpdateActivity_.class);
        // The old password has to be the router's current admin password for the change to be
        // accepted.
        password(page, R.id.et_old_password, StandInState.ADMIN_PASSWORD);
        password(page, R.id.et_new_password, "newpass123");
        password(page, R.id.et_confirm_password, "newpass123");
        page.findViewById(R.id.btn_save).performClick();
        waitForMessage(app.getString(R.string.success_alert_update_admin_password));
        // After the change the page logs in again and finishes; the wait ends only once
        // `isFinishing` is true.
        waitUntil("page closed after login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Code 0 from a login with the new password shows the router really stored it.
        assertEquals(0, standIn("/api/auth/login", "{password: 'newpass123'}").get("code").getAsInt());
        // Changes it back, so later tests that log in with `StandInState.ADMIN_PASSWORD` still
        // succeed.
        standIn("/api/auth/modify_password", "{old_password: 'newpass123', new_password: '"
                + StandInState.ADMIN_PASSWORD + "'}");
    }

    static void password(Activity activity, int id, String text) {
        ((com.calrodor.luzongguan.widget.CustomPasswordWidget) activity.findViewById(id)).getPasswordInput().setText(text);
    }

    /** Reboot: confirm, then the rebooting message. */
    @Test
    public void rebootAfterConfirm() throws Exception {
        SettingActivity_ settings = openSettings();
        settings.findViewById(R.id.cell_reboot_setting).performClick();
        // In the reboot dialog, `btn_2` is the button that confirms.
        latestDialog().findViewById(R.id.btn_2).performClick();
        waitForMessage(app.getString(R.string.success_alert_router_reboot));
    }

    /** Factory reset: confirm, then the reset message. */
    @Test
    public void factoryResetAfterConfirm() throws Exception {
        SettingActivity_ settings = openSettings();
        settings.findViewById(R.id.cell_recovery_setting).performClick();
        // In the factory reset dialog, the confirming button is `btn_1`, not `btn_2`.
        latestDialog().findViewById(R.id.btn_1).performClick();
        waitForMessage(app.getString(R.string.success_alert_recovery));
    }

    /** Rename the router in the cloud. */
    @Test
    public void renameRouterInTheCloud() throws Exception {
        // Binds the router first, so the cloud's online list has an entry for the rename to
        // change.
        standIn("/api/bind/bind_router", "{}");
        SettingActivity_ settings = openSettings();
        settings.findViewById(R.id.cell_router_notes).performClick();
        final UpdateRouterNoteActivity_ page = follow(settings, UpdateRouterNoteActivity_.class);
        // The note starts with the nickname `onOwnRouter` gave the current router.
        assertEquals(StandInState.SSID, text(page, R.id.note));
        ((EditText) page.findViewById(R.id.note)).setText("客厅路由器");
        page.findViewById(R.id.btn_confirm).performClick();
        waitForMessage(app.getString(R.string.alert_router_note_update_success));
        JsonObject list = standIn("/api/rcssrp/v2/getRouterOnlineList", null);
        // The first listed router carries the new name, which shows the rename reached the cloud.
        assertEquals("客厅路由器", list.getAsJsonArray("routerOnlineList").get(0).getAsJsonObject()
                .get("routerName").getAsString());
    }

    /** New firmware: the hub's dialog, the upgrade page with notes, download, image check and upgrade step. */
    @Test
    public void romUpgradeDownloadsAndUpgrades() throws Exception {
        // New firmware is on offer only for this test. The `finally` block resets it, so
        // `romUpgradeNoneSaysSo` sees none.
        standIn("/standin/system/online_upgrade/check_update", "{hasNewVersion: true, romVersion: 'V2.0.0',"
                + " versionNoteList: [{versionDescribe: '修复若干问题'}]}");
        try {
            SettingActivity_ settings = openSettings();
            settings.findViewById(R.id.cell_router_upgrade).performClick();
            waitUntil("new version dialog", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shownMessages().contains("修复若干问题");
                }
            });
            // The dialog's second button opens the upgrade page. Idling lets the hub start that
            // page before `follow` reads the intent.
            latestDialog().findViewById(R.id.btn_2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            final RomUpgradeActivity_ page = follow(settings, RomUpgradeActivity_.class);
            waitUntil("notes", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return page.findViewById(R.id.new_version_layer).getVisibility() == View.VISIBLE;
                }
            });
            assertTrue(text(page, R.id.new_version_title).contains("V2.0.0"));
            assertTrue(text(page, R.id.new_version_notes).contains("修复若干问题"));
            page.findViewById(R.id.btn_start_upgrade).performClick();
            waitUntil("upgrade step", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Reaching the step 3 tip means the download and the image check have both
                    // passed.
                    return text(page, R.id.step_tip).equals(app.getString(R.string.rom_upgrade_step3_tip));
                }
            });
        } finally {
            standIn("/standin/system/online_upgrade/check_update", "{hasNewVersion: false, romVersion: 'V1.0.0', versionNoteList: []}");
            // Cancels any download still running, so a later firmware test starts clean.
            standIn("/api/system/online_upgrade/cancel_download", null);
        }
    }

    /** Cancel during the download: the cancel message, and the page closes. */
    @Test
    public void romUpgradeCancelled() throws Exception {
        standIn("/standin/system/online_upgrade/check_update", "{hasNewVersion: true, romVersion: 'V2.0.0',"
                + " versionNoteList: [{versionDescribe: '修复若干问题'}]}");
        try {
            // The upgrade page is built directly, without the hub.
            final RomUpgradeActivity_ page = Robolectric.buildActivity(RomUpgradeActivity_.class,
                    new Intent(app, RomUpgradeActivity_.class)).setup().get();
            waitUntil("notes", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return page.findViewById(R.id.new_version_layer).getVisibility() == View.VISIBLE;
                }
            });
            page.findViewById(R.id.btn_start_upgrade).performClick();
            // Offline the cancel fails: the page says so and stays
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The current network is saved, so it can be restored once the offline case is
            // checked.
            NetworkInfo wifi = connectivity.getActiveNetworkInfo();
            // No active network, so the app treats itself as offline and the cancel should not go
            // out.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            page.findViewById(R.id.retry_upgrade).performClick();
            waitUntil("offline tip", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return app.getString(R.string.status_connect_error).equals(((TextView) page.findViewById(R.id.tip_message)).getText().toString());
                }
            });
            // Gives a late cancel reply time to arrive before the test asserts that neither the
            // cancel message nor the closing happened.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(shownMessages().contains("|" + app.getString(R.string.success_alert_cancel_upgrade) + "|"));
            assertFalse(page.isFinishing());
            shadowOf(connectivity).setActiveNetworkInfo(wifi);
            // Back online, the same button now cancels, shows its message and closes the page.
            page.findViewById(R.id.retry_upgrade).performClick();
            waitForMessage(app.getString(R.string.success_alert_cancel_upgrade));
            waitUntil("page closed", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return page.isFinishing();
                }
            });
        } finally {
            standIn("/standin/system/online_upgrade/check_update", "{hasNewVersion: false, romVersion: 'V1.0.0', versionNoteList: []}");
            standIn("/api/system/online_upgrade/cancel_download", null);
        }
    }

    /** No new firmware: the hub says the router is up to date. */
    @Test
    public void romUpgradeNoneSaysSo() throws Exception {
        SettingActivity_ settings = openSettings();
        settings.findViewById(R.id.cell_router_upgrade).performClick();
        waitForMessage(app.getString(R.string.app_already_the_latest_version));
    }

    /** Hot patches: the hub lists them, the list page shows them, the upgrade page downloads, checks and starts applying. */
    @Test
    public void hotfixListedDownloadedAndApplied() throws Exception {
        // A single patch is on offer, so the list page must show exactly one row.
        standIn("/standin/system/hot_patch/check_update", "{serverRespCode: 0, patchList: [{id: 'P1', fileName: 'p1.bin',"
                + " title: '安全补丁', description: 'd', downloadUrl: 'http://127.0.0.1/p1.bin', md5SumCode: '0',"
                + " fileSize: 1, securityCode: '0', romVersion: 'V1.0.0', patchDependencyVersion: '', needReboot: 'False',"
                + " tip: '', releaseTime: '2020-01-01'}]}");
        try {
            SettingActivity_ settings = openSettings();
            settings.findViewById(R.id.cell_hotfix_upgrade).performClick();
            waitUntil("hotfix dialog", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shownMessages().contains("安全补丁");
                }
            });
            // Confirming the hub's dialog opens the patch list.
            latestDialog().findViewById(R.id.btn_2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RouterHotfixUpgradeActivity_ list = follow(settings, RouterHotfixUpgradeActivity_.class);
            ListView patches = list.findViewById(R.id.patch_list);
            // One row, matching the one patch in `patchList`.
            assertEquals(1, patches.getAdapter().getCount());
            list.findViewById(R.id.hotfix_upgrade).performClick();
            // The list page's upgrade button leads to the page that downloads and applies the
            // patch.
            final HotfixUpgradeActivity_ page = follow(list, HotfixUpgradeActivity_.class);
            waitUntil("upgrade step", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text(page, R.id.step_tip).equals(app.getString(R.string.hotfix_step_upgrading));
                }
            });
        } finally {
            // An empty patch list again, with any patch download cancelled, for the other tests.
            standIn("/standin/system/hot_patch/check_update", "{serverRespCode: 0, patchList: []}");
            standIn("/api/system/hot_patch/cancel_download", null);
        }
    }

    /** Unbind: the bound router is listed; after confirming it is gone from the cloud's list. */
    @Test
    public void unbindRouter() throws Exception {
        // Binds the router, so the unbind page has one router to list.
        standIn("/api/bind/bind_router", "{}");
        final RouterUnbindActivity_ page = Robolectric.buildActivity(RouterUnbindActivity_.class,
                new Intent(app, RouterUnbindActivity_.class)).setup().get();
        final ListView routers = page.findViewById(R.id.router_list);
        waitUntil("router listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter can still be null while the list loads, so it is checked before
                // `getCount`.
                return routers.getAdapter() != null && routers.getAdapter().getCount() == 1;
            }
        });
        // The row is built straight from the adapter, giving a live unbind button without laying
        // out the `ListView`.
        View row = routers.getAdapter().getView(0, null, routers);
        row.findViewById(R.id.btn_unbind).performClick();
        latestDialog().findViewById(R.id.btn_2).performClick();
        waitForMessage(app.getString(R.string.alert_router_unbind_success));
        // An empty online list shows the cloud really dropped the binding.
        assertEquals(0, standIn("/api/rcssrp/v2/getRouterOnlineList", null).getAsJsonArray("routerOnlineList").size());
    }
}
