/*
 * Contract for the main router status screen: starting tasks that read WAN traffic, port line
 * status, wifi info, all device info, internet availability and QoS realtime rate.
 */
package com.calrodor.luzongguan.model.mainrouterstatus;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.DeviceAllInfoGetTask;

import java.util.List;
import java.util.Map;

public interface IMainRouterStatusModel {

    void startWanTrafficsInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);

    void startWanCheckPortLineStatusInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);

    void startWifiInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);

    /**
     * This is the only method that returns its task, which gives the caller a direct handle
     * besides the entry in taskList.
     */
    DeviceAllInfoGetTask startDeviceAllInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);

    void startWanIsInternetAvailableInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);

    /**
     * This is the only read here that takes a post map.
     */
    void startQoSRealtimeRateInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList, Map<String, Object> post);
}
