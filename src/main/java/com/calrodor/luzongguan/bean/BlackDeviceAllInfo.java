/*
 * Serializable container for a list of BlackDeviceInfo entries, with a toString that prints the
 * whole list.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlackDeviceAllInfo implements Serializable {
    /**
     * Starts as an empty ArrayList, so getDevList is non-null before any setter call; setDevList
     * can replace it with any list, including null.
     */
    private List<BlackDeviceInfo> devList = new ArrayList<BlackDeviceInfo>();

    public List<BlackDeviceInfo> getDevList() {
        return devList;
    }

    public void setDevList(List<BlackDeviceInfo> devList) {
        this.devList = devList;
    }

    @Override
    public String toString() {
        return "BlackDeviceAllInfo{" +
                "devList=" + devList +
                '}';
    }
}
