package com.calrodor.luzongguan.model.db;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * A cloud account that logged in on this phone. Status 1 means logged in, 0 logged out; at most
 * one account is logged in.
 */
public class CloudAccountInfo extends DataSupport implements Serializable {
    private long id;
    private String username;
    private String password;
    private int status;
    private long updateTime;

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The logged-in account, or null.
     */
    public static CloudAccountInfo findOnlineAccount() {
        List<CloudAccountInfo> accounts = DataSupport.where("status = ?", "1").find(CloudAccountInfo.class);
        return accounts == null || accounts.isEmpty() ? null : accounts.get(0);
    }

    public static CloudAccountInfo findAccountByUsername(String username) {
        List<CloudAccountInfo> accounts = DataSupport.where("username = ?", username).find(CloudAccountInfo.class);
        return accounts == null || accounts.isEmpty() ? null : accounts.get(0);
    }

    /**
     * Adds an account from the keys username, password, status and updateTime. One that logs in
     * logs the others out.
     */
    public static CloudAccountInfo insertCloudAccount(Map<String, Object> data) {
        CloudAccountInfo account = new CloudAccountInfo();
        if (data.get("username") != null) {
            account.setUsername(data.get("username").toString());
        }
        if (data.get("password") != null) {
            account.setPassword(data.get("password").toString());
        }
        if (data.get("status") != null) {
            account.setStatus(Integer.valueOf(data.get("status").toString()));
        }
        if (data.get("updateTime") != null) {
            account.setUpdateTime(Long.valueOf(data.get("updateTime").toString()));
        }
        if (account.getStatus() == 1) {
            logoutAll();
        }
        account.save();
        return account;
    }

    /**
     * Changes the non-null values of the keys password and status on the row recordId. Setting
     * status 1 logs the other accounts out.
     */
    public static void updateCloudAccount(Map<String, Object> data, long recordId) {
        ContentValues values = new ContentValues();
        if (data.get("password") != null) {
            values.put("password", data.get("password").toString());
        }
        if (data.get("status") != null) {
            values.put("status", Integer.valueOf(data.get("status").toString()));
            if (values.getAsInteger("status") == 1) {
                logoutAll();
            }
        }
        DataSupport.updateAll(CloudAccountInfo.class, values, "id = ?", String.valueOf(recordId));
    }

    private static void logoutAll() {
        ContentValues values = new ContentValues();
        values.put("status", 0);
        DataSupport.updateAll(CloudAccountInfo.class, values, "status = ?", "1");
    }
}
