package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * A router the app can manage: the one it is connected to (local) or one bound to the cloud account.
 */
public class RouterItem implements Serializable {
    private String ucode;
    private String nickName;
    private boolean online;
    private boolean local;

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
