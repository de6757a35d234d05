/*
 * Stores known routers as LitePal rows with names, admin credentials, three MAC columns, a ucode
 * and an integer status, where 1 counts as online and 0 as offline. Lookups go by id, by MAC with
 * a fallback between columns, or by ucode, and each returns the first match or null. Inserting a
 * router first marks every router offline, so after an insert with status 1 the new router is the
 * only online one. Updates write only the fields present in the map onto the row with the given
 * id.
 */
package com.calrodor.luzongguan.model.db;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class SSRPRouter extends DataSupport implements Serializable {
    private static final String TAG = "SSRPRouter";
    private long id;
    private String name;
    private String nickName;
    private String adminName;
    private String password;
    private String mac;
    private String mac2g;
    private String mac5g;
    private int status;
    private String ucode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMac2g() {
        return mac2g;
    }

    public void setMac2g(String mac2g) {
        this.mac2g = mac2g;
    }

    public String getMac5g() {
        return mac5g;
    }

    public void setMac5g(String mac5g) {
        this.mac5g = mac5g;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    @Override
    public String toString() {
        return "SSRPRouter{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", nickName='" + nickName + '\'' +
                ", adminName='" + adminName + '\'' +
                ", password='" + password + '\'' +
                ", mac='" + mac + '\'' +
                ", mac2g='" + mac2g + '\'' +
                ", mac5g='" + mac5g + '\'' +
                ", status=" + status +
                ", ucode='" + ucode + '\'' +
                '}';
    }

    public static List<SSRPRouter> findAllRouters() {
        return DataSupport.findAll(SSRPRouter.class);
    }

    /**
     * Private, so callers go through the online and offline wrappers, which fix the status value
     * to 1 or 0.
     */
    private static List<SSRPRouter> findRoutersByStatus(int status) {
        return DataSupport.where("status = ?", String.valueOf(status)).find(SSRPRouter.class);
    }

    public static List<SSRPRouter> findAllOnlineRouters() {
        return findRoutersByStatus(1);
    }

    public static List<SSRPRouter> findAllOfflineRouters() {
        return findRoutersByStatus(0);
    }

    public static SSRPRouter findRouterById(long routerId) {
        return DataSupport.find(SSRPRouter.class, routerId);
    }

    public static SSRPRouter findRouterByMac(String mac) {
        // Matches the per-band columns first and retries against the mac column only when neither
        // mac2g nor mac5g matches. For example, if one row has mac5g equal to the argument and
        // another has mac equal to it, the first row is returned.
        List<SSRPRouter> ssrpRouterList = DataSupport.where("mac2g = ? or mac5g = ?", mac, mac).find(SSRPRouter.class);
        if (ssrpRouterList == null || ssrpRouterList.isEmpty()) {
            ssrpRouterList = DataSupport.where("mac = ?", String.valueOf(mac)).find(SSRPRouter.class);
        }

        if (ssrpRouterList == null || ssrpRouterList.isEmpty()) {
            return null;
        }

        return ssrpRouterList.get(0);
    }

    /**
     * Returns the first row whose ucode equals the argument, or null.
     */
    public static SSRPRouter findRouterByUcode(String ucode) {
        List<SSRPRouter> ssrpRouterList = DataSupport.where("ucode = ?", ucode).find(SSRPRouter.class);
        if (ssrpRouterList == null || ssrpRouterList.isEmpty()) {
            return null;
        }

        return ssrpRouterList.get(0);
    }

    /**
     * ContentValues writes the value 0 directly, with no default-field skipping, and only rows
     * currently at status 1 are touched.
     */
    public static void resetAllRouter() {
        ContentValues values = new ContentValues();
        values.put("status", 0);
        DataSupport.updateAll(SSRPRouter.class, values, "status = ?", "1");
    }

    public static SSRPRouter insertRouter(Map<String, Object> data) {
        SSRPRouter ssrpRouter = null;

        // Null or empty data returns null and leaves existing routers alone. Otherwise every
        // online router is reset to offline before the new row is saved, so the reset never
        // touches the new row.
        if (data != null && !data.isEmpty()) {
            //初始化所有路由
            resetAllRouter();

            //添加路由
            ssrpRouter = new SSRPRouter();
            // Only keys that are present are copied. mac2g and mac5g are not read here and are set
            // only by updateRouter in this class. A missing status leaves 0, so the new router is
            // stored offline.
            if (data.containsKey("name")) {
                ssrpRouter.setName(data.get("name").toString());
            }
            if (data.containsKey("nickName")) {
                ssrpRouter.setNickName(data.get("nickName").toString());
            }
            if (data.containsKey("adminName")) {
                ssrpRouter.setAdminName(data.get("adminName").toString());
            }
            if (data.containsKey("password")) {
                ssrpRouter.setPassword(data.get("password").toString());
            }
            if (data.containsKey("mac")) {
                ssrpRouter.setMac(data.get("mac").toString());
            }
            if (data.containsKey("status")) {
                ssrpRouter.setStatus(Integer.valueOf(data.get("status").toString()));
            }
            if (data.containsKey("ucode")) {
                ssrpRouter.setUcode(data.get("ucode").toString());
            }
            // Example: with two routers at status 1 and data status 1, both become 0 and the new
            // row is saved as the only router at 1.
            ssrpRouter.save();
        }

        return ssrpRouter;
    }

    public static void updateRouter(Map<String, Object> data, long recordId) {
        if (data != null && !data.isEmpty()) {
            // A blank instance is used, so update(recordId) writes only the fields set below and
            // leaves every other column unchanged. A key mapped to null is skipped just like a
            // missing key.
            SSRPRouter ssrpRouter = new SSRPRouter();
            if (data.get("name") != null) {
                ssrpRouter.setName(data.get("name").toString());
            }
            if (data.get("nickName") != null) {
                ssrpRouter.setNickName(data.get("nickName").toString());
            }
            if (data.get("adminName") != null) {
                ssrpRouter.setAdminName(data.get("adminName").toString());
            }
            if (data.get("password") != null) {
                ssrpRouter.setPassword(data.get("password").toString());
            }
            if (data.get("mac") != null) {
                ssrpRouter.setMac(data.get("mac").toString());
            }
            if (data.get("mac2g") != null) {
                ssrpRouter.setMac2g(data.get("mac2g").toString());
            }
            if (data.get("mac5g") != null) {
                ssrpRouter.setMac5g(data.get("mac5g").toString());
            }
            if (data.get("status") != null) {
                ssrpRouter.setStatus(Integer.valueOf(data.get("status").toString()));
                // LitePal's update ignores fields at their default, so a status of 0 is written
                // only because setToDefault marks the column. Without it, data {status: 0} would
                // leave the router at 1.
                if (ssrpRouter.getStatus() == 0) {
                    ssrpRouter.setToDefault("status");
                }
            }
            if (data.get("ucode") != null) {
                ssrpRouter.setUcode(data.get("ucode").toString());
            }

            ssrpRouter.update(recordId);
        }
    }
}
