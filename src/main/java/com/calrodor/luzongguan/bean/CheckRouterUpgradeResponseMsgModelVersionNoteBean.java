package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Release note of a router firmware version.
 */
public class CheckRouterUpgradeResponseMsgModelVersionNoteBean implements Serializable {
    private String versionDescribe;

    public String getVersionDescribe() {
        return versionDescribe;
    }
}
