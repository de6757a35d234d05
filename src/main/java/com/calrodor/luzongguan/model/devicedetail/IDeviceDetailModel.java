/*
 * Contract for a device detail view's router requests; every method starts work and returns at
 * once, with results delivered to the listener.
 */
package com.calrodor.luzongguan.model.devicedetail;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;
import java.util.Map;

public interface IDeviceDetailModel {
    void startWifiAclPolicyGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList);
    void startBandwidthConfigInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList);
    /**
     * Write operations take a paramMap that is forwarded unchanged to the task; the two reads
     * above take none.
     */
    void startAddDeviceToBlackListTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, Map<String,Object> paramMap);
    void startRemoveDeviceFromBlackListTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, Map<String,Object> paramMap);
    void startBlackDeviceInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList);
    void startQoSBandwidthRmTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, Map<String,Object> paramMap);
    void startQoSBandwidthSetTask(Context context,BasicTask.OnTaskListener listener,List<AsyncTask> asyncTaskList, Map<String,Object>paramMap);
    /**
     * The only read in this interface that takes a paramMap.
     */
    void startQoSRealtimeRateInfoGetTask(Context context,BasicTask.OnTaskListener listener,List<AsyncTask> asyncTaskList, Map<String,Object>paramMap);
}
