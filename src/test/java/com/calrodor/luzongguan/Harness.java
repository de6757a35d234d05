package com.calrodor.luzongguan;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;

import com.calrodor.luzongguan.standin.StandInState;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper shared by the start command (Start) and the tests: starts the router, cloud and MQTT
 * stand-ins (stubs/server) once per JVM on free loopback ports, points the app at them with the
 * luzongguan.* settings, and sets up the phone's side under Robolectric.
 */
public final class Harness {
    public static final String BSSID = "02:00:00:00:00:01";

    private Harness() {
    }

    /** Both steps; call it at the start of each test. */
    public static void setUp() throws Exception {
        startStandIns();
        setUpPhone(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the stand-ins in a JVM of their own (the broker's netty stays out of Robolectric's
     * class loader), unless luzongguan.router is set already, and sets the four settings. Their OTA
     * files offer the app's own version.
     */
    public static synchronized void startStandIns() throws Exception {
        if (System.getProperty("luzongguan.router") != null) {
            return;
        }
        int httpPort = freePort();
        int mqttPort = freePort();
        File log = File.createTempFile("luzongguan-standin", ".log");
        log.deleteOnExit();
        ProcessBuilder builder = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "com.calrodor.luzongguan.standin.StandIn", String.valueOf(httpPort), String.valueOf(mqttPort), appVersion());
        builder.redirectErrorStream(true);
        builder.redirectOutput(log);
        // Its standard input stays open as long as this JVM runs; it ends when that closes.
        final Process process = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                process.destroy();
            }
        }));
        long deadline = System.currentTimeMillis() + 60000;
        while (!accepts(httpPort)) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("stand-in did not start: "
                        + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
            }
            Thread.sleep(100);
        }
        System.setProperty("luzongguan.router", "127.0.0.1:" + httpPort);
        System.setProperty("luzongguan.cloud", "127.0.0.1:" + httpPort);
        System.setProperty("luzongguan.mqtt", "tcp://127.0.0.1:" + mqttPort);
        System.setProperty("luzongguan.ping", "127.0.0.1");
    }

    /**
     * The phone is on the router's Wi-Fi: connected Wi-Fi network with internet, the router's SSID
     * and BSSID, DHCP gateway 127.0.0.1, the router in the scan results, and paho's MqttService
     * ready to bind.
     */
    public static void setUpPhone(Application app) throws IOException {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiNetwork);
        shadowOf(connectivity).setActiveNetworkInfo(wifiNetwork);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setSSID(StandInState.SSID);
        shadowOf(connection).setBSSID(BSSID);
        shadowOf(connection).setMacAddress("02:00:00:00:00:02");
        shadowOf(connection).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf(connection).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(connection).setNetworkId(1);
        shadowOf(connection).setRssi(-50);
        shadowOf(connection).setLinkSpeed(72);
        shadowOf(connection).setFrequency(2437);
        shadowOf(wifi).setConnectionInfo(connection);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1, low byte first
        dhcp.ipAddress = 0x0200007F;
        dhcp.netmask = 0x000000FF;
        dhcp.dns1 = dhcp.gateway;
        dhcp.serverAddress = dhcp.gateway;
        dhcp.leaseDuration = 86400;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ScanResult router = new ScanResult();
        router.SSID = StandInState.SSID;
        router.BSSID = BSSID;
        router.capabilities = "[WPA2-PSK-CCMP][ESS]";
        router.level = -50;
        router.frequency = 2437;
        shadowOf(wifi).setScanResults(Collections.singletonList(router));

        // Robolectric creates no service on bind; MqttAndroidClient needs MqttService's binder.
        IBinder binder = Robolectric.setupService(MqttService.class).onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), binder);
    }

    /** The version the app reports itself as, V<versionName>(build<versionCode>), as Home compares it. */
    private static String appVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        return String.format("V%s(build%d)", info.versionName, info.versionCode);
    }

    /** Idles the main looper, 100 ms of its clock at a time, until the condition holds (40 s at most); AsyncTasks run on real threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 40000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** One request to the router and cloud stand-in (GET, or POST of a JSON body), as a tool on this machine would send it; its body. */
    static String standIn(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("luzongguan.router") + path)
                .openConnection();
        if (json != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    private static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    private static boolean accepts(int port) {
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
