package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Latest app version: its name, release notes and download address.
 */
public class AppVersionInfo implements Serializable {
    private String version;
    private String release;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getRelease() {
        return release;
    }

    public String getUrl() {
        return url;
    }
}
