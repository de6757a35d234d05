/*
 * Adds the device list to the code and msg inherited from BaseResponseModel.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Every device the router knows.
 */
public class DeviceAllInfo extends BaseResponseModel implements Serializable {
    private List<DeviceInfo> devices;

    public List<DeviceInfo> getDevices() {
        return devices;
    }
}
