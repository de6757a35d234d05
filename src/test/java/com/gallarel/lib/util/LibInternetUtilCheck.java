package com.gallarel.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.exception.NoneNetworkErrorException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibInternetUtilCheck {
    @Test
    public void roundTrip() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                String body = InternetUtil.read(ex.getRequestBody());
                String reply = "{\"path\":\"" + ex.getRequestURI() + "\",\"cookie\":\"" + ex.getRequestHeaders().getFirst("Cookie") + "\",\"got\":" + (body.isEmpty() ? "null" : body) + "}";
                int code = ex.getRequestURI().getPath().contains("forbidden") ? 403 : 200;
                ex.getResponseHeaders().add("Set-Cookie", "token=abc");
                byte[] b = reply.getBytes("UTF-8");
                ex.sendResponseHeaders(code, b.length);
                OutputStream o = ex.getResponseBody(); o.write(b); o.close();
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("luzongguan.router", "127.0.0.1:" + port);
        System.setProperty("luzongguan.cloud", "127.0.0.1:" + port);
        Context ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Map<String, Object> headers = new HashMap<>();
        headers.put("Cookie", "token=xyz");
        Map<String, Object> params = new HashMap<>();
        params.put("ucode", "a b");
        Map<String, Object> r = InternetUtil.doGet(ctx, "http://192.168.1.1/api/system/get_info", headers, params);
        System.out.println("GET " + r);
        assertEquals(200, r.get("responseCode"));
        assertEquals("token=abc", ((List<String>) ((Map<String, Object>) r.get("responseHeader")).get("Set-Cookie")).get(0));
        Map<String, Object> body = new HashMap<>();
        body.put("enabled", true);
        r = InternetUtil.doPost(ctx, "https://cloud.example/api/forbidden", HttpPostType.JSON, headers, body);
        System.out.println("POST " + r);
        assertEquals(403, r.get("responseCode"));
        r = InternetUtil.doPost(ctx, "http://10.0.0.1/api/x", HttpPostType.JSON, null, null);
        System.out.println("POST null " + r);
        assertTrue(CommonUtil.isAccessInternet(ctx, "https://www.wifi.com/"));
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            InternetUtil.doGet(ctx, "http://1.2.3.4/", null, null, 5000, 5000);
            fail();
        } catch (NoneNetworkErrorException expected) {
        }
        server.stop(0);
    }
}
