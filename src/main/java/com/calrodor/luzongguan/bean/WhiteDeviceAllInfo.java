/*
 * Carries a list of WhiteDeviceInfo entries.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WhiteDeviceAllInfo implements Serializable {

    /**
     * Starts empty rather than null, but setDevList can replace it with any list, null included.
     */
    private List<WhiteDeviceInfo> devList = new ArrayList<>();

    public List<WhiteDeviceInfo> getDevList() {
        return devList;
    }

    public void setDevList(List<WhiteDeviceInfo> devList) {
        this.devList = devList;
    }

    @Override
    public String toString() {
        return "WhiteDeviceAllInfo{" +
                "devList=" + devList +
                '}';
    }
}
