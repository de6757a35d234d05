package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * One router of the cloud account. routerId is its ucode; status false means the binding is gone.
 */
public class RouterOnlineInfo implements Serializable {
    private String routerId;
    private String routerName;
    private boolean status;
    private boolean online;

    public String getRouterId() {
        return routerId;
    }

    public void setRouterId(String routerId) {
        this.routerId = routerId;
    }

    public String getRouterName() {
        return routerName;
    }

    public void setRouterName(String routerName) {
        this.routerName = routerName;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
