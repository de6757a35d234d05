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

    public String getRouterName() {
        return routerName;
    }

    public boolean isStatus() {
        return status;
    }

    public boolean isOnline() {
        return online;
    }
}
