package com.calrodor.luzongguan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.calrodor.luzongguan.activity.AppAboutActivity_;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.activity.MessagePushConfigActivity_;
import com.calrodor.luzongguan.service.UpdateService;
import com.calrodor.luzongguan.standin.StandInState;
import com.calrodor.luzongguan.util.CrashHandler;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.BottomAlertDialog;
import com.calrodor.luzongguan.widget.SwitchView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

import static com.calrodor.luzongguan.HomeJobsTest.dialog;
import static com.calrodor.luzongguan.HomeJobsTest.logIn;
import static com.calrodor.luzongguan.HomeJobsTest.nextStarted;
import static com.calrodor.luzongguan.HomeJobsTest.shows;
import static com.calrodor.luzongguan.HomeJobsTest.standIn;
import static com.calrodor.luzongguan.HomeJobsTest.toast;
import static com.calrodor.luzongguan.HomeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message push, about and app update, router events, remote control, location, crashes (issue 15, rows 65-71). */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
        HomeJobsTest.bindRouter(true);
    }

    private Activity meTab() throws Exception {
        Activity home = logIn(app);
        waitFor(shows(home, R.id.router_name, StandInState.SSID));
        home.findViewById(R.id.tab_me_container).performClick();
        waitFor(shows(home, R.id.cell_message_push, null));
        return home;
    }

    @Test
    public void job65_messagePushSwitchIsStoredAndReadBackByTheMeTab() throws Exception {
        standIn("/api/account/configPushMqttSwitch", "{allowPush: true}");
        Activity home = meTab();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.findViewById(R.id.cell_message_push).performClick();
        push = Robolectric.buildActivity(MessagePushConfigActivity_.class,
                nextStarted(app, MessagePushConfigActivity_.class)).setup().get();
        assertFalse(((SwitchView) push.findViewById(R.id.push_switch)).isChecked());
        push.findViewById(R.id.switch_img).performClick();
        waitFor(toast(app.getString(R.string.alert_setting_message_push_config_success)));
    }

    @Test
    public void job66_aboutShowsTheVersionAndOffersTheNewerOne() throws Exception {
        Activity home = meTab();
        home.findViewById(R.id.cell_about_us).performClick();
        Activity about = Robolectric.buildActivity(AppAboutActivity_.class, nextStarted(app, AppAboutActivity_.class)).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.current_app_version)).getText().toString().contains("1.0(build1)"));
        about.findViewById(R.id.cell_app_version).performClick();
        waitFor(dialog(BottomAlertDialog.class));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString().contains("V1.0.0"));
    }

    @Test
    public void job67_updatePromptAfterHomeLoadsDownloadsOrWaitsADay() throws Exception {
        Activity home = logIn(app);
        waitFor(dialog(BottomAlertDialog.class));
        assertTrue(home.findViewById(R.id.has_new_app_version).isShown());
        // "Later": put off a day; the next start shows no prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        assertTrue(PrefsCache.getBoolean2(app, "CACHE_WAITING_APP_UPGRADE", false));
        CalroDorApplication.shoudShowNewAppVersion = true;
        ShadowDialog.reset();
        home = logIn(app);
        waitFor(shows(home, R.id.has_new_app_version, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog(BottomAlertDialog.class).call());

        // A day later the prompt is back; "update" downloads the file the version JSON names.
        PrefsCache.setLong(app, "CACHE_WAITING_APP_UPGRADE_START_TIME", System.currentTimeMillis() - 86400001L);
        CalroDorApplication.shoudShowNewAppVersion = true;
        home = logIn(app);
        waitFor(dialog(BottomAlertDialog.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("downloadUrl").endsWith("/img/app.apk"));
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        final File apk = new File(Environment.getExternalStorageDirectory(), "Luzongguan/version/" + app.getPackageName() + "_update.apk");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !PrefsCache.getBoolean2(app, "CACHE_APP_UPDATING", true) && apk.length() > 0;
            }
        });
    }

    /** Publishes a router event as the router does, once a second until the condition holds. */
    private void routerEvent(String type, Callable<Boolean> until) throws Exception {
        MqttClient router = new MqttClient(System.getProperty("luzongguan.mqtt"), "router-" + UUID.randomUUID(), new MemoryPersistence());
        router.connect();
        try {
            long last = 0;
            long deadline = System.currentTimeMillis() + 30000;
            while (!until.call()) {
                if (System.currentTimeMillis() - last > 1000) {
                    last = System.currentTimeMillis();
                    router.publish("mobile/" + StandInState.ACCOUNT + StandInState.UCODE + "/event", new MqttMessage(
                            ("{\"mid\":\"" + UUID.randomUUID() + "\",\"from\":\"rotuer_" + StandInState.UCODE
                                    + "\",\"type\":\"event\",\"res\":{\"body\":{\"type\":\"" + type + "\"}}}").getBytes(StandardCharsets.UTF_8)));
                }
                assertTrue("timed out", System.currentTimeMillis() < deadline);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } finally {
            router.disconnect();
        }
    }

    @Test
    public void job68_routerEventsBecomeANotificationOrARefreshedList() throws Exception {
        meTab();
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Off the status tab, a firmware reminder becomes a notification that opens Home.
        routerEvent("rom_upgrade_remind", new Callable<Boolean>() {
            public Boolean call() {
                return !shadowOf(nm).getAllNotifications().isEmpty();
            }
        });
        assertTrue(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString().contains(StandInState.SSID));
        // The router going offline (its last will) makes the bound list be loaded again.
        standIn("/api/rcssrp/v2/setRouterOnlineList", "{routerOnlineList: [{routerId: '" + StandInState.UCODE
                + "', routerName: '" + StandInState.SSID + "', status: true, online: false}]}");
        routerEvent("lastwill", new Callable<Boolean>() {
            public Boolean call() {
                return com.calrodor.luzongguan.util.GlobalAttributes.Attribute.boundList != null
                        && !com.calrodor.luzongguan.util.GlobalAttributes.Attribute.boundList.isEmpty()
                        && !com.calrodor.luzongguan.util.GlobalAttributes.Attribute.boundList.get(0).isOnline();
            }
        });
        HomeJobsTest.bindRouter(true);
    }

    @Test
    public void job70_homeUploadsTheLocationToTheCloud() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        shadowOf(lm).simulateLocation(here);
        Activity home = logIn(app);
        waitFor(shows(home, R.id.router_name, StandInState.SSID));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                String geo = standIn("/api/stat/getGeoInfo", "{}");
                return geo.contains("31.25") && geo.contains("121.5") && geo.contains(StandInState.UCODE);
            }
        });
    }

    @Test
    public void job71_theApplicationInstallsTheCrashHandler() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        ((CrashHandler) handler).uncaughtException(new Thread(), new IllegalStateException("boom"));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MatrixLogUtil:CrashHandler")) {
            logged |= item.msg.contains("boom");
        }
        assertTrue(logged);
    }

    @Test
    public void networkWatchReceiverRefreshesTheTopScreenOnMobileData() throws Exception {
        Activity home = logIn(app);
        waitFor(shows(home, R.id.router_name, StandInState.SSID));
        // Wi-Fi drops, mobile data connects: the router is now reached remotely and Home starts again.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra("networkInfo", mobile);
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsCache.getBoolean2(app, "CACHE_STATUS_IS_REMOTE_CONTROL", false));
        assertFalse(PrefsCache.getBoolean2(app, "CACHE_STATUS_IS_LIANSHANG_ROUTER", true));
        assertTrue(home.findViewById(R.id.loading_bar).isShown());
    }
}
