/*
 * Actions that the device detail screen can ask its presenter to perform.
 */
package com.calrodor.luzongguan.devicedetail;

public interface DeviceDetailView {

    void refreshSpeedLimit();

    void registerMqttListener();//注册监听

    void editDeviceNote();

}
