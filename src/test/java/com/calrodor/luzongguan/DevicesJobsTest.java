/*
 * Drives the router screens reached from Home: device detail, the black and white lists, Wi-Fi
 * settings, the timed switch, through-wall mode, the two QoS modes and one remote run over MQTT.
 * Most tests first set the router's state with standIn, then log in and open a screen through
 * home, fromHub or openDetail. They act on its views and read the router's state back with standIn
 * to check what the app sent. Dialogs are found through ShadowDialog, and replies are awaited with
 * waitFor or idle. Tests write back the router values they changed, often before asserting, so the
 * write-back runs even when an assertion fails.
 */
package com.calrodor.luzongguan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calrodor.luzongguan.activity.AddNewWhiteActivity_;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.activity.CloudAccountLoginActivity_;
import com.calrodor.luzongguan.activity.DeviceDetailActivity_;
import com.calrodor.luzongguan.activity.QoSActivity_;
import com.calrodor.luzongguan.activity.QoSByHandActivity_;
import com.calrodor.luzongguan.activity.SettingActivity_;
import com.calrodor.luzongguan.activity.SmartQosActivity_;
import com.calrodor.luzongguan.activity.UpdateDeviceNoteActivity_;
import com.calrodor.luzongguan.activity.WifiBlackDevicesManagementActivity_;
import com.calrodor.luzongguan.activity.WifiSettingActivity_;
import com.calrodor.luzongguan.activity.WifiSwitchActivity_;
import com.calrodor.luzongguan.activity.WifiThroughWallActivity_;
import com.calrodor.luzongguan.activity.WifiWhiteDevicesManagementActivity_;
import com.calrodor.luzongguan.bean.DeviceInfo;
import com.calrodor.luzongguan.bean.RouterItem;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.model.db.RemoteControlMessage;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.standin.StandInState;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.litepal.crud.DataSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import static com.calrodor.luzongguan.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device detail, black/white lists, Wi-Fi settings and QoS. */
@RunWith(RobolectricTestRunner.class)
public class DevicesJobsTest {
    /**
     * The application under test, taken after Harness.setUp; preferences, screens and the expected
     * dialog strings are all read through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** What Home leaves behind when the phone is on the router's Wi-Fi and the router answers its ucode. */
    static void localRouter(Application app) {
        // Marks the phone as on the router's network and not in remote control, records the ucode
        // and sets a local, online router as the current one. remoteRouter starts from this and
        // then overrides it.
        PrefsCache.setBoolean(app, "CACHE_STATUS_IS_LIANSHANG_ROUTER", true);
        PrefsCache.setBoolean(app, "CACHE_STATUS_IS_REMOTE_CONTROL", false);
        PrefsCache.setString(app, "CURRENT_UCODE", StandInState.UCODE);
        RouterItem router = new RouterItem();
        router.setLocal(true);
        router.setOnline(true);
        router.setUcode(StandInState.UCODE);
        GlobalAttributes.Attribute.currentRouter = router;
    }

    /** A device as the status tab lists it: on the host Wi-Fi, flagged for too much traffic. */
    static DeviceInfo pad() {
        // warnFlag 1 makes the detail page show its traffic-overload layer, which
        // dismissTheTrafficOverloadWarning relies on. The nickname becomes the detail page's
        // title.
        DeviceInfo device = new DeviceInfo();
        device.setHostname("pad");
        device.setNickname("平板");
        device.setIp("127.0.0.5");
        device.setMac("02:00:00:00:00:05");
        device.setConn_type("hostwifi");
        device.setUptime("600");
        device.setWarnFlag(1);
        return device;
    }

    /** From the start page: logs in on the cloud log-in page; Home once its status tab lists the devices. */
    static Activity home(Application app) throws Exception {
        // HomeJobsTest prepares the app and binds the router before logging in. The device-count
        // tip showing is the sign that Home has loaded its status tab.
        HomeJobsTest.resetApp();
        HomeJobsTest.bindRouter(true);
        final Activity home = HomeJobsTest.logIn(app);
        waitFor(HomeJobsTest.shows(home, R.id.devices_count_tip, null));
        // The list fills from the router's reply (the database holds no earlier test's list).
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is set only once the router's device list has arrived, so a non-null
                // adapter means there are rows to tap.
                return ((ListView) home.findViewById(R.id.devices_list)).getAdapter() != null;
            }
        });
        return home;
    }

    /** Taps the view; the screen it starts. */
    static <T extends Activity> T tap(Activity from, int id, Class<T> type) throws Exception {
        // The click starts the target screen. HomeJobsTest.nextStarted returns that intent, and
        // the screen is built from it with its extras.
        from.findViewById(id).performClick();
        return Robolectric.buildActivity(type, HomeJobsTest.nextStarted(from.getApplication(), type)).setup().get();
    }

    /** Home's gear opens the Settings hub; the hub's cell opens the screen. */
    private <T extends Activity> T fromHub(int cell, Class<T> type) throws Exception {
        // Each call logs in again through home(), so every hub test starts from a new Home.
        return tap(tap(home(app), R.id.btn_setting, SettingActivity_.class), cell, type);
    }

    /** The router lists the device (in place of one with its MAC); its row on Home's status tab is tapped. */
    private Activity openDetail(DeviceInfo device) throws Exception {
        // Reads the router's current device list as text; the finally block writes this text back.
        String before = standIn("/api/devices/devices_all", null).getAsJsonArray("devices").toString();
        JsonArray devices = JsonParser.parseString(before).getAsJsonArray();
        // Walks backwards so that a removal never shifts an index not yet visited. For example,
        // with the MAC at indices 1 and 3, index 3 goes first and index 1 stays where it was.
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (devices.get(i).getAsJsonObject().get("mac").getAsString().equals(device.getMac())) {
                devices.remove(i);
            }
        }
        // The device is appended as Gson serialises the DeviceInfo.
        devices.add(new Gson().toJsonTree(device));
        // The changed list is written through the /standin path, and the app then reads it through
        // its /api path.
        standIn("/standin/devices/devices_all", "{devices: " + devices + "}");
        try {
            final ListView list = (ListView) home(app).findViewById(R.id.devices_list);
            final int[] row = {-1};
            // Scans every row on each poll and keeps the last row whose MAC matches; row stays -1
            // until the device shows up.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    for (int i = 0; i < list.getAdapter().getCount(); i++) {
                        row[0] = device.getMac().equals(((DeviceInfo) list.getAdapter().getItem(i)).getMac()) ? i : row[0];
                    }
                    return row[0] >= 0;
                }
            });
            // performItemClick needs a row view, so the adapter builds one; the click starts the
            // detail screen for that device.
            list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
            Intent next = HomeJobsTest.nextStarted(app, DeviceDetailActivity_.class);
            return Robolectric.buildActivity(DeviceDetailActivity_.class, next).setup().get();
        } finally {
            // Writes the original list back even when the open failed, so later tests see the
            // router's own devices.
            standIn("/standin/devices/devices_all", "{devices: " + before + "}");
        }
    }

    @Test
    public void deviceDetailShowsInfoSpeedLimitsAndBlackSwitch() throws Exception {
        // Sets policy 2, a manual limit of 1024 up and 2048 down, and realtime rates of 3145728 up
        // and 4194304 down for the device's IP, all before the page loads.
        standIn("/api/devices/wifi_acl/set_policy", "{policy: 2}");
        standIn("/api/qos/manual/set_bw", "{mac: '02:00:00:00:00:05', ip: '127.0.0.5', up: 1024, down: 2048}");
        standIn("/api/qos/set_realtime_rate", "{clients: [{ip: '127.0.0.5', upload_rate: 3145728, download_rate: 4194304}]}");
        final Activity detail = openDetail(pad());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // 4194304 is 4 × 1048576 and 2048 is 2 × 1024, so the shown values start with 4
                // and 2. Likewise 3145728 = 3 × 1048576 and 1024 = 1 × 1024 give the 3 and 1
                // checked below.
                return text(detail, R.id.speed_down).startsWith("4") && text(detail, R.id.down_limit).startsWith("2");
            }
        });
        assertEquals("平板", text(detail, R.id.title));
        assertEquals("127.0.0.5", text(detail, R.id.device_ip));
        assertEquals("02:00:00:00:00:05", text(detail, R.id.device_mac));
        assertTrue(text(detail, R.id.speed_up).startsWith("3"));
        assertTrue(text(detail, R.id.up_limit).startsWith("1"));
        // With policy 2 the black-list cell shows on the detail page.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cell_balck).getVisibility());
        // Removes the manual limit so that no later test sees one for this MAC.
        standIn("/api/qos/manual/rm_bw", "{mac: '02:00:00:00:00:05'}");
    }

    @Test
    public void blockAndUnblockFromTheDetailPage() throws Exception {
        standIn("/api/devices/wifi_acl/set_policy", "{policy: 2}");
        Activity detail = openDetail(pad());
        final View switchImage = detail.findViewById(R.id.black_switch).findViewById(R.id.switch_img);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return switchImage.isShown();
            }
        });
        // The same switch toggles. The first click adds the MAC to the black list and the second
        // removes it, and each step is checked by its dialog and by the router's list.
        switchImage.performClick();
        waitForDialog(app.getString(R.string.success_alert_add_to_black));
        assertTrue(standIn("/api/devices/wifi_blacklist/get_list", null).toString().contains("02:00:00:00:00:05"));

        switchImage.performClick();
        waitForDialog(app.getString(R.string.success_alert_remove_from_black));
        assertTrue(!standIn("/api/devices/wifi_blacklist/get_list", null).toString().contains("02:00:00:00:00:05"));
    }

    @Test
    public void limitSpeedAndReportTheOverloadedDevice() throws Exception {
        final Activity detail = openDetail(pad());
        // Lets queued main-looper work and background replies run for about 1.5 s before the limit
        // dialog is opened.
        idle(1500);
        detail.findViewById(R.id.speed_limit).performClick();
        // The speed-limit dialog has its own up_limit and down_limit fields, apart from the page's
        // views with the same ids.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.up_limit)).setText("512");
        ((EditText) dialog.findViewById(R.id.down_limit)).setText("4096");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitForDialog(app.getString(R.string.success_alert_set_speedlimit));
        // 4096 shows as a value starting with 4, since 4096 = 4 × 1024. The same poll also waits
        // until the router reports a flow-warning entry with a mac.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return text(detail, R.id.down_limit).startsWith("4")
                        && standIn("/api/stat/router/getIsFlowWarningMac", null).has("mac");
            }
        });
        assertTrue(standIn("/api/qos/manual/get_bw", null).toString().contains("\"down\":4096"));
        // Once the limit is set, the overload layer is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.over_load_flow_layer).getVisibility());
        standIn("/api/qos/manual/rm_bw", "{mac: '02:00:00:00:00:05'}");
    }

    @Test
    public void dismissTheTrafficOverloadWarning() throws Exception {
        Activity detail = openDetail(pad());
        // pad() has warnFlag 1, so the layer is visible as soon as the page is built; the cancel
        // button hides it.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.over_load_flow_layer).getVisibility());
        detail.findViewById(R.id.btn_cancel_overload).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.over_load_flow_layer).getVisibility());
    }

    @Test
    public void renameADeviceFromItsDetailPage() throws Exception {
        DeviceInfo phone = pad();
        // With an empty nickname the note screen opens filled with the device's MAC, as the
        // assertion below checks.
        phone.setNickname("");
        phone.setIp("127.0.0.2");
        phone.setMac("02:00:00:00:00:02");
        Activity detail = openDetail(phone);
        detail.findViewById(R.id.cell_device_note).performClick();
        // The note screen is started for a result, so its intent comes from the for-result queue.
        Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
        final Activity note = Robolectric.buildActivity(UpdateDeviceNoteActivity_.class, next).setup().get();
        assertEquals("02:00:00:00:00:02", ((EditText) note.findViewById(R.id.note)).getText().toString());
        ((EditText) note.findViewById(R.id.note)).setText("客厅手机");
        note.findViewById(R.id.btn_confirm).performClick();
        waitForDialog(app.getString(R.string.alert_update_device_note_success));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return note.isFinishing();
            }
        });
        assertTrue(standIn("/api/devices/devices_all", null).toString().contains("客厅手机"));
        // Feeds the note screen's result intent back to the detail page, whose title then changes
        // to the new name.
        shadowOf(detail).receiveResult(next, Activity.RESULT_OK, shadowOf(note).getResultIntent());
        assertEquals("客厅手机", text(detail, R.id.title));
    }

    @Test
    public void blackListShowsAndRemovesADevice() throws Exception {
        // Puts one device on the router's black list before the hub opens the page.
        standIn("/api/devices/wifi_blacklist/add", "{devList: [{mac: '02:00:00:00:00:06', conn_type: 'hostwifi', hostName: 'tv'}]}");
        Activity black = fromHub(R.id.cell_blacklist, WifiBlackDevicesManagementActivity_.class);
        final ListView list = (ListView) black.findViewById(R.id.black_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        // The row view is built straight from the adapter. Its remove button opens a confirm
        // dialog, and btn_2 confirms it.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("tv", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        row.findViewById(R.id.btn_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        waitForDialog(app.getString(R.string.success_alert_of_remove_black));
        assertTrue(!standIn("/api/devices/wifi_blacklist/get_list", null).toString().contains("02:00:00:00:00:06"));
    }

    @Test
    public void whiteListPolicySwitchAndRemove() throws Exception {
        // Starts from policy 2 with one laptop on the white list; while white mode is off, the add
        // cell is hidden.
        standIn("/api/devices/wifi_acl/set_policy", "{policy: 2}");
        standIn("/api/devices/wifi_whitelist/add", "{devList: [{mac: '02:00:00:00:00:04', conn_type: 'hostwifi', hostName: 'laptop'}]}");
        final Activity white = fromHub(R.id.cell_whitelist, WifiWhiteDevicesManagementActivity_.class);
        final ListView list = (ListView) white.findViewById(R.id.white_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        assertEquals(View.GONE, white.findViewById(R.id.cell_add_new_white).getVisibility());
        // Turning the mode switch on sets the policy to 1 and shows the add cell.
        white.findViewById(R.id.white_mode_switch).findViewById(R.id.switch_img).performClick();
        waitForDialog(app.getString(R.string.alert_enable_white_mode_success));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return white.findViewById(R.id.cell_add_new_white).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(1, standIn("/api/devices/wifi_acl/get_policy", null).get("policy").getAsInt());
        // The phone itself goes on the list first (its MAC is wlan0's, which this machine lacks).
        assertTrue(standIn("/api/devices/wifi_whitelist/get_list", null).toString().contains(android.os.Build.MODEL));

        View row = list.getAdapter().getView(0, null, list);
        // Removes the row built at index 0 and confirms; the laptop's MAC must then be gone from
        // the router's list.
        row.findViewById(R.id.btn_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        waitForDialog(app.getString(R.string.success_alert_of_remove_white));
        assertTrue(!standIn("/api/devices/wifi_whitelist/get_list", null).toString().contains("02:00:00:00:00:04"));
        // Removes the entry with an empty MAC, which is the phone's own entry, and sets the policy
        // to 0.
        standIn("/api/devices/wifi_whitelist/remove", "{devList: [{mac: ''}]}");
        standIn("/api/devices/wifi_acl/set_policy", "{policy: 0}");
    }

    @Test
    public void addDevicesToTheWhiteList() throws Exception {
        // With policy 1 the white-list page shows its add cell.
        standIn("/api/devices/wifi_acl/set_policy", "{policy: 1}");
        final Activity white = fromHub(R.id.cell_whitelist, WifiWhiteDevicesManagementActivity_.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return white.findViewById(R.id.cell_add_new_white).getVisibility() == View.VISIBLE;
            }
        });
        white.findViewById(R.id.cell_add_new_white).performClick();
        Intent next = shadowOf(white).getNextStartedActivity();
        final Activity add = Robolectric.buildActivity(AddNewWhiteActivity_.class, next).setup().get();
        final ListView list = (ListView) add.findViewById(R.id.device_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The add page lists devices not yet on the white list; exactly one is expected,
                // with MAC 02:00:00:00:00:02.
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        View phone = list.getAdapter().getView(0, null, list);
        assertEquals("02:00:00:00:00:02", ((TextView) phone.findViewById(R.id.device_mac)).getText().toString());
        // Ticking a device shows the bottom bar that holds the add button.
        phone.findViewById(R.id.item_select).findViewById(R.id.switch_img).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.bottom).getVisibility());
        add.findViewById(R.id.btn_add_to_white).performClick();
        waitForDialog(app.getString(R.string.success_alert_of_add_white));
        assertTrue(standIn("/api/devices/wifi_whitelist/get_list", null).toString().contains("02:00:00:00:00:02"));
        // Added devices leave the candidate list, so the list empties.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });
        // Going back leaves the policy at 1; the added MAC and the policy are then reset.
        add.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        assertEquals(1, standIn("/api/devices/wifi_acl/get_policy", null).get("policy").getAsInt());
        standIn("/api/devices/wifi_whitelist/remove", "{devList: [{mac: '02:00:00:00:00:02'}]}");
        standIn("/api/devices/wifi_acl/set_policy", "{policy: 0}");
    }

    @Test
    public void setThe2gWifiNamePasswordAndChannel() throws Exception {
        final Activity wifi = fromHub(R.id.cell_wifi_setting, WifiSettingActivity_.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the router's 2.4 GHz SSID to fill the field, so the edits below are
                // not overwritten by the load.
                return StandInState.SSID.equals(text(wifi, R.id.et_ssid_2g));
            }
        });
        // Checks the security label text shown for the router's mode; the save below stores
        // WPA2PSK.
        assertEquals("高强度加密", text(wifi, R.id.tv_security_type_2g));
        ((EditText) wifi.findViewById(R.id.et_ssid_2g)).setText("Router-Test");
        ((CustomPasswordWidget) wifi.findViewById(R.id.et_password_2g)).getPasswordInput().setText("abcd1234x");
        wifi.findViewById(R.id.wifi_channel_2g).performClick();
        // The channel item picked in the ItemsSelectDialog must show in the label and be saved as
        // channel 6.
        pick("信道6-2437MHz");
        assertEquals("信道6-2437MHz", text(wifi, R.id.tv_wifi_channel_2g));
        wifi.findViewById(R.id.btn_save).performClick();
        // Saving asks for confirmation, and btn_2 confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        waitForDialog(app.getString(R.string.success_alert_set_wifi_info));
        // The stored config is read before the defaults are written back and checked only
        // afterwards, so the write-back runs even if an assertion fails.
        JsonObject stored = standIn("/api/wifi/get_config", null).getAsJsonObject("2g");
        standIn("/api/wifi/set_config", "{'2g': {ssid: '" + StandInState.SSID + "', password: '12345678', channel: 0}}");
        assertEquals("Router-Test", stored.get("ssid").getAsString());
        assertEquals("abcd1234x", stored.get("password").getAsString());
        assertEquals(6, stored.get("channel").getAsInt());
        assertEquals("WPA2PSK", stored.get("security_mode").getAsString());
    }

    @Test
    public void wifiTimedSwitchAddEditAndRemoveARule() throws Exception {
        // A disabled rule with -1 in every time field is what the page shows as having no rule.
        standIn("/api/wifi/timeswitch/set_config", "{enable: false, downtime_hour: -1, downtime_min: -1, uptime_hour: -1, uptime_min: -1}");
        final Activity page = fromHub(R.id.cell_wifi_switch, WifiSwitchActivity_.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.none_config).getVisibility() == View.VISIBLE
                        && text(page, R.id.switch_state).endsWith("关闭");
            }
        });
        page.findViewById(R.id.btn_add_new_wifi_time_config).performClick();
        setTimes(22, 30, 6, 15);
        // Times are shown zero-padded, so hour 6 and minute 15 appear as 06:15.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "22:30".equals(text(page, R.id.close_time)) && "06:15".equals(text(page, R.id.on_time));
            }
        });
        assertEquals(22, standIn("/api/wifi/timeswitch/get_config", null).get("downtime_hour").getAsInt());

        page.findViewById(R.id.btn_edit).performClick();
        // The edit dialog opens with the saved times, so its down picker reads hour 22.
        TimePicker down = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.down_time_picker);
        assertEquals(22, (int) down.getCurrentHour());
        setTimes(21, 0, 6, 15);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "21:00".equals(text(page, R.id.close_time));
            }
        });

        page.findViewById(R.id.btn_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        // After the removal the router reports downtime_hour -1 again and the page shows no rule.
        waitForDialog(app.getString(R.string.alert_delete_setting_wifi_time_switch_success));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.none_config).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(-1, standIn("/api/wifi/timeswitch/get_config", null).get("downtime_hour").getAsInt());
        // Writes back a disabled rule from 23:00 to 07:00.
        standIn("/api/wifi/timeswitch/set_config", "{enable: false, downtime_hour: 23, downtime_min: 0, uptime_hour: 7, uptime_min: 0}");
    }

    /** In the open TimeSwitchSettingDialog: picks both times and confirms. */
    private static void setTimes(int downHour, int downMin, int upHour, int upMin) {
        // Works on the latest dialog, which must be the time-switch dialog the caller opened;
        // confirming sends both times together.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker down = (TimePicker) dialog.findViewById(R.id.down_time_picker);
        TimePicker up = (TimePicker) dialog.findViewById(R.id.up_time_picker);
        down.setCurrentHour(downHour);
        down.setCurrentMinute(downMin);
        up.setCurrentHour(upHour);
        up.setCurrentMinute(upMin);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void throughWallModeOn() throws Exception {
        final Activity page = fromHub(R.id.cell_through_wall, WifiThroughWallActivity_.class);
        final View switchImage = page.findViewById(R.id.through_wall_switch).findViewById(R.id.switch_img);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The switch is enabled only after the page has read the current state, so the
                // click comes after the load.
                return switchImage.isEnabled();
            }
        });
        // With Wi-Fi on, the Wi-Fi-closed cell stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.cell_wifi_closed).getVisibility());
        switchImage.performClick();
        waitForDialog(app.getString(R.string.alert_setting_wifi_through_wall_success));
        assertTrue(standIn("/api/wifi/get_wifi_through_wall", null).get("enabled").getAsBoolean());
        standIn("/api/wifi/set_wifi_through_wall", "{enabled: false}");
    }

    @Test
    public void qosOverviewShowsTheModeAndOpensItsPages() throws Exception {
        // With smart mode enabled on the router, the smart status mark shows and the manual one is
        // INVISIBLE.
        standIn("/api/qos/config/set_config", "{enable: true, mode: 'smart'}");
        final Activity qos = fromHub(R.id.cell_qos, QoSActivity_.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return qos.findViewById(R.id.smart_qos_status).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.INVISIBLE, qos.findViewById(R.id.qos_by_hand_status).getVisibility());
        qos.findViewById(R.id.qos_by_hand).performClick();
        // Each cell opens its own page, and each intent is popped right after its click.
        assertEquals(QoSByHandActivity_.class.getName(), shadowOf(qos).getNextStartedActivity().getComponent().getClassName());
        qos.findViewById(R.id.qos_smart).performClick();
        assertEquals(SmartQosActivity_.class.getName(), shadowOf(qos).getNextStartedActivity().getComponent().getClassName());
        standIn("/api/qos/config/set_config", "{enable: false, mode: ''}");
    }

    @Test
    public void qosByHandEnableAndLimitADevice() throws Exception {
        // One manual limit, 100 up and 200 down, for the laptop, so the page lists exactly one
        // device.
        standIn("/api/qos/manual/set_bw", "{hostname: 'laptop', ip: '127.0.0.3', mac: '02:00:00:00:00:04', up: 100, down: 200}");
        final Activity page = tap(fromHub(R.id.cell_qos, QoSActivity_.class), R.id.qos_by_hand, QoSByHandActivity_.class);
        final ListView list = (ListView) page.findViewById(R.id.device_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.btn_enable).isShown()
                        && list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        // Enabling manual mode sets the router's QoS config to enabled with mode manual.
        page.findViewById(R.id.btn_enable).performClick();
        waitForDialog(app.getString(R.string.alert_enable_qos_by_hand_success));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.not_qos_by_hand_layer).getVisibility() == View.GONE;
            }
        });
        JsonObject config = standIn("/api/qos/config/get_config", null);
        assertTrue(config.get("enable").getAsBoolean());
        assertEquals("manual", config.get("mode").getAsString());
        // Clicking the row opens a limit dialog filled with the saved limits, down 200.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("200", ((EditText) dialog.findViewById(R.id.down_limit)).getText().toString());
        ((EditText) dialog.findViewById(R.id.down_limit)).setText("600");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitForDialog(app.getString(R.string.success_alert_set_speedlimit));
        // Read before the clean-up and checked after it: only the down value changes to 600, and
        // up stays 100.
        String stored = standIn("/api/qos/manual/get_bw", null).toString();
        standIn("/api/qos/manual/rm_bw", "{mac: '02:00:00:00:00:04'}");
        standIn("/api/qos/config/set_config", "{enable: false, mode: ''}");
        assertTrue(stored.contains("\"down\":600"));
        assertTrue(stored.contains("\"up\":100"));
    }

    @Test
    public void smartQosEnableBandwidthAndShare() throws Exception {
        // A phone set to a language that writes decimals with a comma
        Locale before = Locale.getDefault();
        // Runs the page under a German default locale, where decimals use a comma. The expected
        // 7.81Mbit/s with a dot shows the figure is not formatted with the default locale.
        Locale.setDefault(Locale.GERMANY);
        standIn("/api/qos/smart/set_config", "{g_wan_upload: 1000}");
        final Activity page = tap(fromHub(R.id.cell_qos, QoSActivity_.class), R.id.qos_smart, SmartQosActivity_.class);
        try {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return page.findViewById(R.id.btn_enable).isShown()
                            && "50%".equals(text(page, R.id.limit_percent));
                }
            });
            // The 1000 set as g_wan_upload shows as 7.81, which matches 1000 × 8 / 1024 = 7.8125
            // to two places.
            assertEquals("7.81Mbit/s", text(page, R.id.up_limit));
        } finally {
            // Restores the locale in finally, so a failed wait does not leave later code running
            // in German.
            Locale.setDefault(before);
        }
        page.findViewById(R.id.btn_enable).performClick();
        waitForDialog(app.getString(R.string.alert_enable_smart_qos_mode_success));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.not_smart_qos_mode).getVisibility() == View.GONE;
            }
        });
        JsonObject config = standIn("/api/qos/config/get_config", null);
        assertTrue(config.get("enable").getAsBoolean());
        assertEquals("smart", config.get("mode").getAsString());
        page.findViewById(R.id.bandwidth_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Not a number: an alert, and the dialog stays open
        ((EditText) dialog.findViewById(R.id.up_limit)).setText(".");
        // "." is not a number, so the confirm click shows the invalid-number alert and leaves the
        // dialog open for another try.
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitForDialog(app.getString(R.string.alert_invalid_number));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.up_limit)).setText("8");
        ((EditText) dialog.findViewById(R.id.down_limit)).setText("16");
        // Entering 8 and 16 ends as 1024 and 2048 on the router, a factor of 128 (8 × 128 = 1024),
        // the inverse of the 1000 / 128 = 7.8125 shown above.
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitForDialog(app.getString(R.string.alert_setting_smart_qos_info_success));
        page.findViewById(R.id.bandwidth_percent).performClick();
        // The percentage picked becomes host_perct 30 on the router, so the poll reads it back
        // until it changes.
        pick("30%");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return standIn("/api/qos/smart/get_config", null).get("host_perct").getAsInt() == 30;
            }
        });
        JsonObject stored = standIn("/api/qos/smart/get_config", null);
        // Restores 50 percent and the earlier bandwidth and switches QoS off, all before the
        // asserts run.
        standIn("/api/qos/smart/set_config", "{host_perct: 50, g_wan_upload: 10240, g_wan_download: 102400}");
        standIn("/api/qos/config/set_config", "{enable: false, mode: ''}");
        assertEquals(1024, stored.get("g_wan_upload").getAsInt());
        assertEquals(2048, stored.get("g_wan_download").getAsInt());
    }

    /** In the open ItemsSelectDialog: taps the item with this text. */
    private static void pick(String item) {
        // Matches items by toString and clicks the first match. An absent item fails the test with
        // an AssertionError that names it.
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.items_list);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /**
     * Remote mode, one job of each screen family: the account is logged in from the cloud log-in
     * page, the router is bound but not the phone's network, and the commands go over MQTT.
     */
    @Test
    public void remoteModeRenameThroughWallAndQosOverview() throws Exception {
        remoteRouter();
        // The note screen gets a device in its extras, as the detail page would pass one, with its
        // MAC changed to the laptop's.
        Intent intent = new Intent(app, UpdateDeviceNoteActivity_.class).putExtra("device", pad());
        ((DeviceInfo) intent.getSerializableExtra("device")).setMac("02:00:00:00:00:04");
        ActivityController<UpdateDeviceNoteActivity_> noteScreen = Robolectric.buildActivity(UpdateDeviceNoteActivity_.class, intent).setup();
        Activity note = noteScreen.get();
        ((EditText) note.findViewById(R.id.note)).setText("书房电脑");
        note.findViewById(R.id.btn_confirm).performClick();
        waitForDialog(app.getString(R.string.alert_update_device_note_success));
        assertTrue(standIn("/api/devices/devices_all", null).toString().contains("书房电脑"));
        noteScreen.pause();

        ActivityController<WifiThroughWallActivity_> wallScreen = Robolectric.buildActivity(WifiThroughWallActivity_.class).setup();
        Activity wall = wallScreen.get();
        final View switchImage = wall.findViewById(R.id.through_wall_switch).findViewById(R.id.switch_img);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return switchImage.isEnabled();
            }
        });
        switchImage.performClick();
        waitForDialog(app.getString(R.string.alert_setting_wifi_through_wall_success));
        assertTrue(standIn("/api/wifi/get_wifi_through_wall", null).get("enabled").getAsBoolean());
        standIn("/api/wifi/set_wifi_through_wall", "{enabled: false}");
        wallScreen.pause();

        standIn("/api/qos/config/set_config", "{enable: true, mode: 'manual'}");
        final Activity qos = Robolectric.buildActivity(QoSActivity_.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return qos.findViewById(R.id.qos_by_hand_status).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.INVISIBLE, qos.findViewById(R.id.smart_qos_status).getVisibility());
        standIn("/api/qos/config/set_config", "{enable: false, mode: ''}");
        // Every command went out over MQTT: the app logs each one it publishes.
        StringBuilder sent = new StringBuilder();
        // Each published command is kept as a RemoteControlMessage row. Their URIs are joined with
        // spaces and searched for the three commands, and the assertion message shows the whole
        // list on failure.
        for (RemoteControlMessage m : DataSupport.findAll(RemoteControlMessage.class)) {
            sent.append(m.getUri()).append(' ');
        }
        assertTrue(sent.toString(), sent.indexOf("/api/devices/remark/set") >= 0
                && sent.indexOf("/api/wifi/set_wifi_through_wall") >= 0 && sent.indexOf("/api/qos/config/get_config") >= 0);
    }

    /** Logs in on the cloud log-in page, then leaves what Home leaves for a bound router away from the phone. */
    private void remoteRouter() throws Exception {
        // Begins from localRouter's preferences and router, and has the router answer a bind,
        // before logging in.
        localRouter(app);
        standIn("/api/bind/bind_router", "{}");
        final Activity login = Robolectric.buildActivity(CloudAccountLoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(StandInState.ACCOUNT);
        ((CustomPasswordWidget) login.findViewById(R.id.login_password)).getPasswordInput().setText(StandInState.ACCOUNT_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CloudAccountInfo.findOnlineAccount() != null
                        && PrefsCache.getString(app, "CACHE_SERVER_COOKIE", "").startsWith("token=");
            }
        });
        // Replaces the current router with a bound, online router that is not local, and makes it
        // the only bound router.
        RouterItem router = new RouterItem();
        router.setLocal(false);
        router.setOnline(true);
        router.setUcode(StandInState.UCODE);
        GlobalAttributes.Attribute.currentRouter = router;
        GlobalAttributes.Attribute.boundList = new ArrayList<RouterItem>(Collections.singletonList(router));
        PrefsCache.setBoolean(app, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false);
        PrefsCache.setBoolean(app, "CACHE_STATUS_IS_REMOTE_CONTROL", true);
        PrefsCache.setBoolean(app, "CACHE_STATUS_IS_ACCESS_INTERNET", true);
        PrefsCache.setBoolean(app, "CACHE_STATUS_IS_BOUND_ROUTERS", true);
        // Clearing the client lets the wait below see only the client that SangoMsgService
        // creates; the service is created and started once.
        CalroDorApplication.client = null;
        Robolectric.buildService(SangoMsgService.class).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CalroDorApplication.client != null && CalroDorApplication.client.isConnected();
            }
        });
        // Gives the new connection about 1.5 s before the screens send commands.
        idle(1500);
    }

    static String text(Activity activity, int id) {
        // Throws if the view is missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Real time bounds the loop, while each pass moves the main looper ahead by 100 ms and then
     * sleeps 20 ms so background threads can run. Each pass takes at least 20 ms, so 1500 ms
     * allows at most 75 passes, or up to 7.5 s of looper time.
     */
    static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Waits until a message dialog (ToastDialog) with this text shows. */
    static void waitForDialog(final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Looks through every dialog shown so far, not only the latest, so a later dialog
                // does not hide a matching message. Dialogs without a TextView msg are skipped.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    View msg = d.findViewById(R.id.msg);
                    if (msg instanceof TextView && message.equals(((TextView) msg).getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Asks the router stand-in directly (GET without a body, else POST); its reply as JSON. */
    static JsonObject standIn(String path, String json) throws Exception {
        // Parses the reply as a JSON object; a reply that is an array, or not JSON at all, makes
        // this throw.
        return JsonParser.parseString(Harness.standIn(path, json)).getAsJsonObject();
    }
}
