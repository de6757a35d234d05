/*
 * Stand-in for the router device and the cloud server, for runs and tests on this machine only.
 * This is the one state both answer from: the router API (/api/auth, bind, devices, guide, lan,
 * qos, system, wan, wifi), the cloud API (/api/account, rcssrp, stat, user), the OTA files
 * /android/*.json and the images under /img/. HTTP (StandIn) and MQTT commands (StandInMqtt) call
 * answer() alike. Bodies are flat JSON objects with code 0 on success; a set stores what it is
 * sent and the matching get returns it, starting from a router's plain defaults (SEED).
 */
package com.calrodor.luzongguan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class StandInState {
    public static final String UCODE = "A1B2C3D4E5F6";
    public static final String SSID = "Router-2G";
    public static final String ADMIN_PASSWORD = "admin";
    public static final String ACCOUNT = "13800000000";
    public static final String ACCOUNT_PASSWORD = "abc12345";
    /** The code of a refused request (wrong password, unknown account): any code but 0, 1 and 99. */
    public static final int FAILURE = -1;

    /**
     * Initial state per key (a path with its get_/set_ word taken off); BASE is this server's address,
     * APP_VERSION the version the app reports itself as (the OTA files offer no newer one).
     */
    private static final String SEED = "{"
            + "'system/info': {name: '路由器', sn: 'SN" + UCODE + "', soft_version: 'V1.0.0', hard_version: 'V1.0',"
            + " uptime: '3600', cpu_used: 5},"
            + "'system/ucode_luzongguan': {ucode: '" + UCODE + "'},"
            + "'system/online_upgrade/check_update': {hasNewVersion: false, romVersion: 'V1.0.0', versionNoteList: []},"
            + "'system/online_upgrade/check_image': {status: 0, perct: 0},"
            + "'system/hot_patch/check_update': {serverRespCode: 0, patchList: []},"
            + "'wifi/config': {'2g': {enabled: true, ssid: '" + SSID + "', broadcastssid: true, security_mode: 'WPA2PSK',"
            + " encrypt: 'AES', password: '12345678', power: 100, power_level: 2, channel: 0, net_type: 9,"
            + " band_width_mode: 0, mac: '02:00:00:00:00:01', beacon: 100, wmm_enabled: true}},"
            + "'wifi/ssrpwifi_config': {'2g': {enabled: false, ssid: 'Router-Shop', broadcastssid: true,"
            + " security_mode: 'none', encrypt: ''}},"
            + "'wifi/freewifi_config': {'2g': {enabled: false, ssid: 'Router-Free', broadcastssid: true,"
            + " security_mode: 'none', encrypt: ''}},"
            + "'wifi/config_guest': {'2g': {enabled: false, ssid: 'Router-Guest', security_mode: 'none', encrypt: ''},"
            + " '5g': {enabled: false, ssid: 'Router-Guest-5G', security_mode: 'none', encrypt: ''},"
            + " global: {live_time: 0, isolation_enabled: true}},"
            + "'wifi/timeswitch/config': {enable: false, downtime_hour: 23, downtime_min: 0, uptime_hour: 7, uptime_min: 0},"
            + "'wan/info': {type: 'DHCP', connect_type: 'DHCP', ip: '10.0.0.2', mask: '255.255.255.0', gateway: '10.0.0.1',"
            + " dns1: '10.0.0.1', dns2: '', mtu: 1500, mtu_negotiable: 1, stp: false, account: '', password: '',"
            + " macCloneEnabled: false, macCloneMac: '', uptime: 3600, mac: '02:00:00:00:00:03', status: 1},"
            + "'wan/traffics': {up: 1024, up_str: '1KB', down: 2048, down_str: '2KB', tx_rate: 0, rx_rate: 0},"
            + "'wan/is_internet_available': {connected: true},"
            + "'wan/check_wan_port_line_status': {connected: true},"
            + "'wan/check_internet_type': {mode: 2},"
            + "'lan/lan_config': {mac: '02:00:00:00:00:01', ip: '127.0.0.1', net_mask: '255.0.0.0', gateway: '127.0.0.1',"
            + " dns1: '127.0.0.1', dns2: '', dhcp_enabled: true, dhcp_net_mask: '255.0.0.0',"
            + " ipaddr_start: '127.0.0.100', ipaddr_end: '127.0.0.200', time: 86400, hosts: []},"
            + "'devices/devices_all': {devices: ["
            + " {hostname: 'phone', nickname: '', ip: '127.0.0.2', mac: '02:00:00:00:00:02', leaseTime: 86400,"
            + " speed_up: 0, speed_down: 0, mac_vendor: '', conn_type: 'hostwifi', uptime: '600', ip_mode: 'dhcp', warnFlag: 0},"
            + " {hostname: 'laptop', nickname: '', ip: '127.0.0.3', mac: '02:00:00:00:00:04', leaseTime: 86400,"
            + " speed_up: 0, speed_down: 0, mac_vendor: '', conn_type: 'wire', uptime: '1200', ip_mode: 'dhcp', warnFlag: 0}]},"
            + "'devices/ddr2_flash': {ddr2_total_size: 131072, ddr2_remain: 65536, flash_total_size: 16384, flash_remain: 8192},"
            + "'devices/wifi_acl/policy': {policy: 0},"
            + "'devices/wifi_whitelist/list': {devList: []},"
            + "'devices/wifi_blacklist/list': {devList: []},"
            + "'qos/smart/config': {host_perct: 50, g_wan_upload: 10240, g_wan_download: 102400},"
            + "'qos/manual/bw': {conf: []},"
            + "'qos/realtime_rate': {clients: []},"
            + "'rcssrp/v2/RouterOnlineList': {routerOnlineList: []},"
            + "'bind/check_bind_status': {bound: false},"
            + "'account/PushMqttSwitch': {allowPush: true},"
            + "'stat/router/Config': {data: {ktime: 60, logout_type: 0, imgs: []}},"
            // Statistics of the router: the period starts (stat/times) and each figure's counts per period
            + "'stat/times': {hour: ['2024060108', '2024060109', '2024060110', '2024060111', '2024060112'],"
            + " day: ['20240601', '20240602', '20240603', '20240604', '20240605'],"
            + " week: ['20240506', '20240513', '20240520', '20240527', '20240603'],"
            + " month: ['202402', '202403', '202404', '202405', '202406']},"
            + "'stat/wifikeyStat': {hour: [3, 8, 5, 12, 7], day: [40, 52, 38, 61, 47], week: [260, 301, 288, 315, 274],"
            + " month: [1102, 1250, 1198, 1304, 1276]},"
            + "'stat/probeStat': {hour: [21, 34, 29, 45, 38], day: [310, 402, 355, 420, 389], week: [2301, 2450, 2388, 2512, 2470],"
            + " month: [9800, 10230, 9950, 10410, 10120]},"
            + "'stat/smsStat': {hour: [1, 4, 2, 6, 3], day: [15, 22, 18, 25, 20], week: [120, 134, 128, 141, 137],"
            + " month: [510, 560, 530, 575, 548]},"
            + "'stat/clientStat': {hour: [6, 11, 9, 15, 10], day: [70, 85, 66, 92, 78], week: [480, 512, 497, 530, 505],"
            + " month: [2050, 2130, 2085, 2190, 2160]},"
            + "'stat/portalStat': {hour: [9, 14, 11, 18, 13], day: [120, 141, 115, 150, 133], week: [860, 902, 875, 940, 918],"
            + " month: [3600, 3750, 3680, 3820, 3790]},"
            + "'stat/newClientStat': {hour: [2, 5, 3, 7, 4], day: [25, 31, 22, 35, 28], week: [170, 185, 176, 192, 181],"
            + " month: [710, 760, 735, 790, 772]},"
            + "'stat/durationStat': {day: [[10, 6, 3], [12, 8, 4], [9, 5, 2], [14, 9, 5], [11, 7, 3]],"
            + " week: [[70, 41, 20], [76, 45, 22], [68, 39, 19], [80, 48, 25], [74, 44, 21]],"
            + " month: [[300, 170, 85], [320, 182, 90], [296, 165, 80], [335, 190, 96], [318, 178, 88]]},"
            + "'user/register/registerCaptcha': {url: 'BASE/img/captcha.png', captchaIndex: '1'},"
            + "'android/app_version.json': {version: 'APP_VERSION', release: '', url: 'BASE/img/app.apk'},"
            + "'android/version_router.json': {version: 'APP_VERSION', release: '', url: 'BASE/img/app.apk'}"
            + "}";

    public static class Answer {
        public int status = 200;
        public JsonObject body;
        /** Sent as the Set-Cookie header when not null. */
        public String cookie;
        /** Sent as image/png instead of the body when not null. */
        public byte[] image;
    }

    private final String baseUrl;
    private final byte[] placeholderImage;
    private final Map<String, JsonObject> state = new HashMap<String, JsonObject>();
    private final Map<String, String> accounts = new HashMap<String, String>();
    /** Log-in cookie (token=…) → account */
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private String adminPassword = ADMIN_PASSWORD;

    public StandInState(String baseUrl, byte[] placeholderImage, String appVersion) {
        this.baseUrl = baseUrl;
        this.placeholderImage = placeholderImage;
        JsonObject seed = JsonParser.parseString(SEED.replace("BASE", baseUrl).replace("APP_VERSION", appVersion)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            state.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        accounts.put(ACCOUNT, ACCOUNT_PASSWORD);
    }

    /** Answers one request; path may hold a query and doubled slashes, body may be null. */
    public synchronized Answer answer(String path, JsonObject body, byte[] upload) {
        return answer(path, body, upload, null);
    }

    /** As above, with the Cookie header the request carried (null when none). */
    public synchronized Answer answer(String path, JsonObject body, byte[] upload, String cookie) {
        Answer a = new Answer();
        a.body = new JsonObject();
        a.body.addProperty("code", 0);
        a.body.addProperty("msg", "");
        String p = path.replaceAll("/+", "/");
        if (p.indexOf('?') >= 0) {
            p = p.substring(0, p.indexOf('?'));
        }
        if (p.startsWith("/img/")) {
            a.image = images.containsKey(p) ? images.get(p) : placeholderImage;
            return a;
        }
        p = p.startsWith("/api/") ? p.substring(5) : p.replaceFirst("^/", "");
        // The guide pages set the same router as the settings pages.
        if (p.startsWith("guide/")) {
            p = p.substring(6);
        }
        if (body == null) {
            body = new JsonObject();
        }
        String[] seg = p.split("/");
        String last = seg[seg.length - 1];
        String dir = p.contains("/") ? p.substring(0, p.lastIndexOf('/')) : "";

        // Log-ins, passwords and accounts
        if (p.equals("auth/login")) {
            return adminPassword.equals(text(body, "password")) ? withCookie(a) : fail(a, "管理密码错误");
        }
        if (p.equals("auth/modify_password") || p.equals("admin/admin_password_set")) {
            if (body.has("password")) {
                adminPassword = text(body, "password");
            }
            // The settings page sends the old password with the new one
            if (body.has("old_password") && !adminPassword.equals(text(body, "old_password"))) {
                return fail(a, "原密码错误");
            }
            if (body.has("new_password")) {
                adminPassword = text(body, "new_password");
            }
            return withCookie(a);
        }
        if (p.equals("user/login/login")) {
            String stored = accounts.get(text(body, "mobile"));
            if (stored == null) {
                return fail(a, "账号不存在");
            }
            return stored.equals(text(body, "password")) ? session(withCookie(a), text(body, "mobile")) : fail(a, "密码错误");
        }
        if (p.equals("user/login/wifilogin")) {
            a.body.addProperty("mobile", ACCOUNT);
            return withCookie(a);
        }
        if (p.equals("user/register/register")) {
            if (accounts.containsKey(text(body, "mobile"))) {
                return fail(a, "该手机号已注册");
            }
            accounts.put(text(body, "mobile"), text(body, "password"));
            return withCookie(a);
        }
        // The account whose log-in cookie the request carries changes its password
        if (p.equals("user/modifyPassword/modifyPassword")) {
            String mobile = sessions.get(cookie);
            if (mobile == null) {
                a.status = 403;
                return a;
            }
            if (!accounts.get(mobile).equals(text(body, "oldPassword"))) {
                return fail(a, "原密码错误");
            }
            accounts.put(mobile, text(body, "newPassword"));
            return a;
        }
        if (p.equals("user/resetpassword/resetPassword")) {
            if (!accounts.containsKey(text(body, "mobile"))) {
                return fail(a, "账号不存在");
            }
            accounts.put(text(body, "mobile"), text(body, "password"));
            return withCookie(a);
        }

        // Bound routers: the router's bind adds it to the cloud's list
        JsonArray routers = state.get("rcssrp/v2/RouterOnlineList").getAsJsonArray("routerOnlineList");
        if (p.equals("bind/bind_router")) {
            removeBy(routers, "routerId", UCODE);
            JsonObject router = new JsonObject();
            router.addProperty("routerId", UCODE);
            router.addProperty("routerName", SSID);
            router.addProperty("status", true);
            router.addProperty("online", true);
            routers.add(router);
            state.get("bind/check_bind_status").addProperty("bound", true);
            return withCookie(a);
        }
        if (p.equals("bind/check_bind_status")) {
            a.body.addProperty("bound", routers.size() > 0);
            return a;
        }
        if (p.equals("rcssrp/v2/unbind")) {
            removeBy(routers, "routerId", text(body, "rid"));
            if (text(body, "rid").equals(UCODE)) {
                state.get("bind/check_bind_status").addProperty("bound", false);
            }
            return a;
        }
        if (p.equals("rcssrp/v2/modifyRoutername")) {
            for (JsonElement r : routers) {
                if (r.getAsJsonObject().get("routerId").getAsString().equals(text(body, "rid"))) {
                    r.getAsJsonObject().addProperty("routerName", text(body, "routerName"));
                }
            }
            return a;
        }

        // Upgrades: a started download finishes at once and its image checks out; a cancel resets it
        if (last.equals("start_download") || last.equals("cancel_download")) {
            boolean start = last.equals("start_download");
            state.put(dir + "/check_download", JsonParser.parseString("{percent: " + (start ? 1 : 0) + "}").getAsJsonObject());
            state.put(dir + "/check_image", JsonParser.parseString("{status: 0, perct: " + (start ? 100 : 0) + "}").getAsJsonObject());
            return a;
        }
        // What the router learns from outside (a new firmware or patch published): POST /standin/<key> stores into it
        if (p.startsWith("standin/")) {
            state.put(p.substring(8), body);
            return a;
        }

        // Lists: add and remove items by mac
        if (last.equals("add") || last.equals("remove") || last.equals("set_bw") || last.equals("rm_bw")) {
            boolean bandwidth = last.endsWith("_bw");
            JsonArray list = state.get(dir + (bandwidth ? "/bw" : "/list")).getAsJsonArray(bandwidth ? "conf" : "devList");
            JsonArray items = body.has("devList") ? body.getAsJsonArray("devList") : new JsonArray();
            if (!body.has("devList")) {
                items.add(body);
            }
            for (JsonElement item : items) {
                removeBy(list, "mac", text(item.getAsJsonObject(), "mac"));
                if (last.equals("add") || last.equals("set_bw")) {
                    list.add(item);
                }
            }
            return a;
        }
        if (p.equals("devices/remark/set")) {
            for (JsonElement d : state.get("devices/devices_all").getAsJsonArray("devices")) {
                if (text(d.getAsJsonObject(), "mac").equals(text(body, "mac"))) {
                    merge(d.getAsJsonObject(), body);
                }
            }
            return a;
        }

        // The shop's portal settings and pictures
        JsonObject shop = state.get("stat/router/Config").getAsJsonObject("data");
        if (dir.startsWith("stat/router/setKtime/")) {
            shop.addProperty("ktime", Integer.valueOf(last));
            return a;
        }
        if (p.equals("stat/router/setLogoutPolicy")) {
            body.remove("username");
            merge(shop, body);
            return a;
        }
        if (dir.startsWith("stat/router/uploadImg/") || dir.startsWith("stat/router/removeImg/")) {
            String key = "img_" + last;
            String imagePath = "/img/" + seg[seg.length - 2] + "/" + last + ".png";
            removeBy(shop.getAsJsonArray("imgs"), "key", key);
            if (dir.startsWith("stat/router/uploadImg/")) {
                if (upload != null) {
                    images.put(imagePath, upload);
                }
                JsonObject img = new JsonObject();
                img.addProperty("key", key);
                img.addProperty("value", baseUrl + imagePath);
                shop.getAsJsonArray("imgs").add(img);
                a.body.addProperty("msg", baseUrl + imagePath);
                a.body.addProperty("data", baseUrl + imagePath);
            }
            return a;
        }

        // Statistics: the router's stored counts of the asked period (dataType), one {time, count} per period
        if (p.startsWith("stat/") && p.endsWith("Stat") && state.containsKey(p)) {
            String period = path.replaceAll(".*[?&]dataType=([^&]*).*", "$1");
            JsonArray times = state.get("stat/times").getAsJsonArray(period);
            JsonArray counts = state.get(p).getAsJsonArray(period);
            JsonArray values = new JsonArray();
            for (int i = 0; counts != null && i < counts.size(); i++) {
                JsonObject value = new JsonObject();
                value.add("time", times.get(i));
                value.add("count", counts.get(i));
                values.add(value);
            }
            JsonObject item = new JsonObject();
            item.addProperty("ucode", UCODE);
            item.add("values", values);
            JsonArray data = new JsonArray();
            data.add(item);
            a.body.add("data", data);
            return a;
        }

        // Everything else: get_X/getX returns state X, set_X/setX/configX/X_set stores into it
        String key = p;
        boolean set = false;
        for (int i = 0; i < seg.length; i++) {
            String s = seg[i];
            String x = null;
            if (s.startsWith("get") || s.startsWith("set")) {
                x = s.substring(3);
            } else if (s.startsWith("config") && s.length() > 6) {
                x = s.substring(6);
            } else if (s.startsWith("upload")) {
                x = s.substring(6);
            } else if (s.endsWith("_set")) {
                x = s.substring(0, s.length() - 4);
            }
            if (x != null) {
                set = !s.startsWith("get");
                key = join(seg, i) + x.replaceFirst("^_", "");
                break;
            }
        }
        if (key.equals("wan/config")) {
            key = "wan/info";
        }
        if (key.equals("wifi/base_info")) {
            JsonObject wifi = new JsonObject();
            wifi.add("2g", body);
            body = wifi;
            key = "wifi/config";
        }
        if (set) {
            if (!state.containsKey(key)) {
                state.put(key, new JsonObject());
            }
            merge(state.get(key), body);
        } else if (state.containsKey(key)) {
            merge(a.body, state.get(key));
        }
        return a;
    }

    /** The first n segments, each followed by a slash. */
    private static String join(String[] seg, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(seg[i]).append('/');
        }
        return sb.toString();
    }

    private Answer session(Answer a, String mobile) {
        sessions.put(a.cookie, mobile);
        return a;
    }

    private static Answer withCookie(Answer a) {
        a.cookie = "token=" + UUID.randomUUID().toString().replace("-", "");
        return a;
    }

    private static Answer fail(Answer a, String msg) {
        a.body.addProperty("code", FAILURE);
        a.body.addProperty("msg", msg);
        return a;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static void removeBy(JsonArray list, String name, String value) {
        for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
            if (text(it.next().getAsJsonObject(), name).equals(value)) {
                it.remove();
            }
        }
    }

    /** Copies from into to; objects are merged member by member, anything else replaces. */
    private static void merge(JsonObject to, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = to.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                to.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }
}
