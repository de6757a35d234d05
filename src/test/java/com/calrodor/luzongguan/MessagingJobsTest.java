package com.calrodor.luzongguan;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodor.luzongguan.activity.AppAboutActivity_;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.activity.HomeActivity_;
import com.calrodor.luzongguan.activity.MessagePushConfigActivity_;
import com.calrodor.luzongguan.activity.UpdateDeviceNoteActivity_;
import com.calrodor.luzongguan.bean.DeviceInfo;
import com.calrodor.luzongguan.bean.RouterItem;
import com.calrodor.luzongguan.model.db.RemoteControlMessage;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.service.UpdateService;
import com.calrodor.luzongguan.standin.StandInState;
import com.calrodor.luzongguan.util.CrashHandler;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.BottomAlertDialog;
import com.calrodor.luzongguan.widget.SwitchView;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.litepal.crud.DataSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import static com.calrodor.luzongguan.HomeJobsTest.dialog;
import static com.calrodor.luzongguan.HomeJobsTest.nextStarted;
import static com.calrodor.luzongguan.HomeJobsTest.shows;
import static com.calrodor.luzongguan.Harness.standIn;
import static com.calrodor.luzongguan.HomeJobsTest.toast;
import static com.calrodor.luzongguan.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message push, about and app update, router events, remote control, location, crashes. */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest {
    private Application app;
    private ServiceController<SangoMsgService> messageService;
    private final List<Activity> screens = new ArrayList<Activity>();
    private String otaFile;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
        HomeJobsTest.resetApp();
        HomeJobsTest.bindRouter(true);
        // Robolectric creates no service on startService: the message service Home starts is created
        // as the system would, so that the status tab's wait for it ends (it connects once started).
        messageService = Robolectric.buildService(SangoMsgService.class).create();
        otaFile = standIn("/android/version_router.json", "{}");
    }

    /**
     * Screens left open would go on polling and timing into the next test: they go to the background.
     * The stand-in's OTA file goes back to what it was before the test.
     */
    @After
    public void tearDown() throws Exception {
        for (Activity screen : screens) {
            new Instrumentation().callActivityOnPause(screen);
        }
        standIn("/standin/android/version_router.json", otaFile);
    }

    /** The app version the stand-in's OTA file offers, as a newer one is published. */
    static void otaOffers(String version) throws Exception {
        standIn("/standin/android/version_router.json", "{version: '" + version + "', release: '修复已知问题',"
                + " url: 'http://" + System.getProperty("luzongguan.cloud") + "/img/app.apk'}");
    }

    /** Logs in from the start page (HomeJobsTest.logIn) and keeps the Home screen it opens. */
    private Activity logIn(Application app) throws Exception {
        Activity home = HomeJobsTest.logIn(app);
        screens.add(home);
        return home;
    }

    /**
     * The system starts the message service Home asked for, on a new connection as in a new process
     * (the last test's connection closed, nothing subscribed yet); waits until it listens.
     */
    private void startMessageService() throws Exception {
        MqttAndroidClient last = CalroDorApplication.client;
        if (last != null && last.isConnected()) {
            final IMqttToken closed = last.disconnect();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return closed.isComplete();
                }
            });
        }
        CalroDorApplication.client = null;
        final Field subscribed = SangoMsgService.class.getDeclaredField("subscribed");
        subscribed.setAccessible(true);
        subscribed.set(null, false);
        messageService.startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return subscribed.getBoolean(null);
            }
        });
    }

    /** Idles the main looper for about the given real time, so that tasks on other threads finish. */
    static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private Activity meTab() throws Exception {
        Activity home = logIn(app);
        waitFor(shows(home, R.id.router_name, StandInState.SSID));
        home.findViewById(R.id.tab_me_container).performClick();
        waitFor(shows(home, R.id.cell_message_push, null));
        return home;
    }

    @Test
    public void messagePushSwitchIsStoredAndReadBackByTheMeTab() throws Exception {
        standIn("/api/account/configPushMqttSwitch", "{allowPush: true}");
        Activity home = meTab();
        settle(3000);
        home.findViewById(R.id.cell_message_push).performClick();
        Activity push = Robolectric.buildActivity(MessagePushConfigActivity_.class,
                nextStarted(app, MessagePushConfigActivity_.class)).setup().get();
        SwitchView pushSwitch = (SwitchView) push.findViewById(R.id.push_switch);
        assertTrue(pushSwitch.isChecked());
        push.findViewById(R.id.switch_img).performClick();
        waitFor(toast(app.getString(R.string.alert_setting_message_push_config_success)));
        assertTrue(standIn("/api/account/getPushMqttSwitch", "{}").contains("\"allowPush\":false"));

        // Back on the Me tab, the value read from the cloud is what the page opens with.
        home = meTab();
        settle(3000);
        home.findViewById(R.id.cell_message_push).performClick();
        push = Robolectric.buildActivity(MessagePushConfigActivity_.class,
                nextStarted(app, MessagePushConfigActivity_.class)).setup().get();
        assertFalse(((SwitchView) push.findViewById(R.id.push_switch)).isChecked());
        push.findViewById(R.id.switch_img).performClick();
        waitFor(toast(app.getString(R.string.alert_setting_message_push_config_success)));
    }

    @Test
    public void aboutShowsTheVersionAndOffersTheNewerOne() throws Exception {
        otaOffers("V1.1(build2)");
        Activity home = meTab();
        home.findViewById(R.id.cell_about_us).performClick();
        Activity about = Robolectric.buildActivity(AppAboutActivity_.class, nextStarted(app, AppAboutActivity_.class)).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.current_app_version)).getText().toString().contains("1.0(build1)"));
        about.findViewById(R.id.cell_app_version).performClick();
        waitFor(dialog(BottomAlertDialog.class));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString().contains("V1.1(build2)"));
    }

    @Test
    public void updatePromptAfterHomeLoadsDownloadsOrWaitsADay() throws Exception {
        // The app is the newest: no prompt.
        Activity home = logIn(app);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !PrefsCache.getBoolean(app, "CACHE_STATUS_IS_NEW_LUZONGGUAN", true);
            }
        });
        assertFalse(dialog(BottomAlertDialog.class).call() || home.findViewById(R.id.has_new_app_version).isShown());

        otaOffers("V1.1(build2)");
        home = logIn(app);
        waitFor(dialog(BottomAlertDialog.class));
        assertTrue(home.findViewById(R.id.has_new_app_version).isShown());
        // "Later": put off a day; the next start shows no prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        assertTrue(PrefsCache.getBoolean(app, "CACHE_WAITING_APP_UPGRADE", false));
        CalroDorApplication.shoudShowNewAppVersion = true;
        ShadowDialog.reset();
        home = logIn(app);
        waitFor(shows(home, R.id.router_name, StandInState.SSID));
        settle(3000);
        assertFalse(dialog(BottomAlertDialog.class).call());

        // A day later the prompt is back; "update" downloads the file the version JSON names.
        PrefsCache.setLong(app, "CACHE_WAITING_APP_UPGRADE_START_TIME", System.currentTimeMillis() - 86400001L);
        CalroDorApplication.shoudShowNewAppVersion = true;
        home = logIn(app);
        waitFor(dialog(BottomAlertDialog.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = shadowOf(app).getNextStartedService();
                if (i != null && UpdateService.class.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                }
                return started[0] != null;
            }
        });
        Intent download = started[0];
        assertTrue(download.getStringExtra("downloadUrl").endsWith("/img/app.apk"));
        // The phone's storage: mounted, with room for the file.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // FileProvider keeps the storage roots of the first app start in a static; this start's storage is new.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        // In the app's own files folder, where no other app can change it before the install.
        final File apk = new File(app.getFilesDir(), "Luzongguan/version/" + app.getPackageName() + "_update.apk");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Downloaded, then handed to the installer as a content URI it may read.
                Intent install = shadowOf(app).getNextStartedActivity();
                return install != null && Intent.ACTION_VIEW.equals(install.getAction())
                        && "content".equals(install.getData().getScheme()) && install.getData().getPath().endsWith(apk.getName())
                        && (install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0 && apk.length() > 0;
            }
        });
    }

    @Test
    public void routerEventsBecomeANotificationAndRefreshTheRouterList() throws Exception {
        meTab();
        startMessageService();
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        routerPublishesUntil("type: 'rom_upgrade_remind'", new Callable<Boolean>() {
            public Boolean call() {
                return !shadowOf(notifications).getAllNotifications().isEmpty();
            }
        });
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("有新的固件可以升级啦"));
        assertEquals(HomeActivity_.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // Another device takes too much of the line: the notification names it.
        routerPublishesUntil("type: 'overloadflow', clientMac: '02:00:00:00:00:04', clientHost: 'laptop'", new Callable<Boolean>() {
            public Boolean call() {
                for (Notification n : shadowOf(notifications).getAllNotifications()) {
                    if (n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().equals("laptop已过多占用带宽，请查看")) {
                        return true;
                    }
                }
                return false;
            }
        });

        // The router comes back online: the bound list is asked again from the cloud.
        GlobalAttributes.Attribute.boundList.get(0).setOnline(false);
        routerPublishesUntil("type: 'wifi_all_online'", new Callable<Boolean>() {
            public Boolean call() {
                return GlobalAttributes.Attribute.boundList.get(0).isOnline();
            }
        });
    }

    /** The status tab waits for the message service it asked for, however late it comes, then shows the router's events. */
    @Test
    public void theStatusTabWaitsForALateMessageServiceThenShowsRouterEvents() throws Exception {
        // A fresh process: the system creates the service Home asks for only after a while.
        CalroDorApplication.mqttService = null;
        Activity home = logIn(app);
        waitFor(shows(home, R.id.router_name, StandInState.SSID));
        settle(1000);
        messageService = Robolectric.buildService(SangoMsgService.class).create();
        startMessageService();
        routerPublishesUntil("type: 'rom_upgrade_remind'", shows(home, R.id.event_tip_rom_upgrade, "有新的固件可以升级啦"));
    }

    @Test
    public void aRemoteCommandIsPublishedLoggedAndAnswered() throws Exception {
        Activity note = remoteDeviceNote(StandInState.UCODE);
        ((EditText) note.findViewById(R.id.note)).setText("书房电脑");
        note.findViewById(R.id.btn_confirm).performClick();
        waitFor(toast(app.getString(R.string.alert_update_device_note_success)));
        assertTrue(sent("/api/devices/remark/set").call());
        assertTrue(standIn("/api/devices/get_devices_all", "{}").contains("书房电脑"));
    }

    @Test
    public void aRemoteCommandLeftUnansweredShowsTheTimeoutAfter30Seconds() throws Exception {
        // A router whose topics the app does not listen to: no answer reaches it.
        Activity note = remoteDeviceNote("0A0B0C0D0E0F");
        ((EditText) note.findViewById(R.id.note)).setText("书房电脑");
        note.findViewById(R.id.btn_confirm).performClick();
        waitFor(sent("/api/devices/remark/set"));
        // The time-out counts one-second ticks on its own timer: 29 of the 30 have passed.
        CalroDorApplication.mqttTimeoutCheckTimes = 29;
        waitFor(shows(note, R.id.tip_message, app.getString(R.string.connect_timeout_error)));
    }

    /** Home, then the router away from the phone (remote mode) and the page that names one of its devices. */
    private Activity remoteDeviceNote(String ucode) throws Exception {
        Activity home = logIn(app);
        waitFor(shows(home, R.id.router_name, StandInState.SSID));
        startMessageService();
        // Home goes to the background as the device page opens over it.
        new Instrumentation().callActivityOnPause(home);
        screens.remove(home);
        RouterItem router = new RouterItem();
        router.setLocal(false);
        router.setOnline(true);
        router.setUcode(ucode);
        GlobalAttributes.Attribute.currentRouter = router;
        DeviceInfo laptop = DevicesJobsTest.pad();
        laptop.setMac("02:00:00:00:00:04");
        Intent intent = new Intent(app, UpdateDeviceNoteActivity_.class).putExtra("device", laptop);
        Activity note = Robolectric.buildActivity(UpdateDeviceNoteActivity_.class, intent).setup().get();
        screens.add(note);
        return note;
    }

    /** The app's log of the commands it published holds one to this uri. */
    static Callable<Boolean> sent(final String uri) {
        return new Callable<Boolean>() {
            public Boolean call() {
                for (RemoteControlMessage m : DataSupport.findAll(RemoteControlMessage.class)) {
                    if (uri.equals(m.getUri())) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /** The router's side publishes an event with this body (its type and fields) about once a second until the condition holds. */
    static void routerPublishesUntil(String body, Callable<Boolean> condition) throws Exception {
        MqttClient router = new MqttClient(System.getProperty("luzongguan.mqtt"), "test-router-" + UUID.randomUUID(), new MemoryPersistence());
        router.connect();
        try {
            long deadline = System.currentTimeMillis() + 30000;
            for (int i = 0; !condition.call(); i++) {
                if (i % 10 == 0) {
                    router.publish("mobile/" + StandInState.ACCOUNT + StandInState.UCODE + "/event", new MqttMessage(("{mid: '"
                            + UUID.randomUUID() + "', from: 'rotuer_" + StandInState.UCODE + "', type: 'event', res: {body: {"
                            + body + "}}}").replace('\'', '"').getBytes(StandardCharsets.UTF_8)));
                }
                assertTrue("no " + body, System.currentTimeMillis() < deadline);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } finally {
            router.disconnect();
        }
    }

    /** Home starts with a location at hand; the provider names are blank in the first commit, so none is asked and nothing is uploaded. */
    @Test
    public void homeStartsWithALocationAtHand() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        shadowOf(lm).simulateLocation(here);
        Activity home = logIn(app);
        waitFor(shows(home, R.id.router_name, StandInState.SSID));
        assertFalse(standIn("/api/stat/getGeoInfo", "{}").contains("31.25"));
    }

    @Test
    public void theApplicationInstallsTheCrashHandler() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        ((CrashHandler) handler).uncaughtException(new Thread(), new IllegalStateException("boom"));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MatrixLogUtil:CrashHandler")) {
            logged |= item.msg.contains("boom");
        }
        assertTrue(logged);
        File[] reports = new File(Environment.getExternalStorageDirectory(), "Luzongguan/crash").listFiles();
        assertEquals(1, reports.length);
        assertTrue(new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8).contains("boom"));
    }

    @Test
    public void networkWatchReceiverRefreshesTheTopScreenOnMobileData() throws Exception {
        Activity home = logIn(app);
        waitFor(shows(home, R.id.router_name, StandInState.SSID));
        // Wi-Fi drops, mobile data connects: the router is now reached remotely and Home starts again.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(mobile);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra("networkInfo", mobile);
        // The Wi-Fi router is out of reach now.
        String router = System.getProperty("luzongguan.router");
        System.setProperty("luzongguan.router", "127.0.0.1:9");
        try {
            app.sendBroadcast(change);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(home.findViewById(R.id.loading_bar).isShown());
            settle(1000);
        } finally {
            System.setProperty("luzongguan.router", router);
        }
        assertTrue(PrefsCache.getBoolean(app, "CACHE_STATUS_IS_REMOTE_CONTROL", false));
        assertFalse(PrefsCache.getBoolean(app, "CACHE_STATUS_IS_LIANSHANG_ROUTER", true));
    }
}
