/*
 * Starts the requests behind a device detail view. These read the Wi-Fi ACL policy, bandwidth
 * configuration and black list, add or remove a device from the black list, and set, remove or
 * read QoS bandwidth values. Each method builds a fresh task, attaches the caller's listener, runs
 * it on AsyncTask's shared thread pool and appends it to the caller's list; the class holds no
 * state. Tasks run in parallel, so a black-list change and a following startBlackDeviceInfoGetTask
 * may finish in either order. A caller that wants current data should re-read from the change's
 * listener.
 */
package com.calrodor.luzongguan.model.devicedetail;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.AddDeviceToBlackListTask;
import com.calrodor.luzongguan.task.BandwidthConfigInfoGetTask;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.BlackDeviceInfoGetTask;
import com.calrodor.luzongguan.task.QoSBandwidthRmTask;
import com.calrodor.luzongguan.task.QoSBandwidthSetTask;
import com.calrodor.luzongguan.task.QoSRealtimeRateInfoGetTask;
import com.calrodor.luzongguan.task.RemoveDeviceFromBlackListTask;
import com.calrodor.luzongguan.task.WifiAclPolicyGetTask;

import java.util.List;
import java.util.Map;

public class DeviceDetailModelImpl implements IDeviceDetailModel {

    /**
     * The three reads that take no parameters, for the ACL policy, bandwidth config and black
     * list, all run with loading forced off.
     */
    @Override
    public void startWifiAclPolicyGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList) {
        WifiAclPolicyGetTask policyGetTask = new WifiAclPolicyGetTask(context);
        policyGetTask.setOnTaskListener(listener);
        policyGetTask.setShowLoading(false);
        policyGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        asyncTaskList.add(policyGetTask);
    }

    @Override
    public void startBandwidthConfigInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList) {
        BandwidthConfigInfoGetTask bandwidthConfigInfoGetTask = new BandwidthConfigInfoGetTask(context);
        bandwidthConfigInfoGetTask.setOnTaskListener(listener);
        bandwidthConfigInfoGetTask.setShowLoading(false);
        bandwidthConfigInfoGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        asyncTaskList.add(bandwidthConfigInfoGetTask);
    }

    /**
     * The paramMap is passed through unchanged as the task's only argument; its keys are whatever
     * the task reads, and nothing here checks them.
     */
    @Override
    public void startAddDeviceToBlackListTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, Map<String, Object> paramMap) {
        AddDeviceToBlackListTask addDeviceToBlackListTask = new AddDeviceToBlackListTask(context);
        addDeviceToBlackListTask.setOnTaskListener(listener);
        addDeviceToBlackListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramMap);
        asyncTaskList.add(addDeviceToBlackListTask);
    }

    /**
     * Follows startAddDeviceToBlackListTask step for step, differing only in the task class it
     * builds.
     */
    @Override
    public void startRemoveDeviceFromBlackListTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, Map<String, Object> paramMap) {
        RemoveDeviceFromBlackListTask removeDeviceFromBlackListTask = new RemoveDeviceFromBlackListTask(context);
        removeDeviceFromBlackListTask.setOnTaskListener(listener);
        removeDeviceFromBlackListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramMap);
        asyncTaskList.add(removeDeviceFromBlackListTask);
    }

    @Override
    public void startBlackDeviceInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList) {
        BlackDeviceInfoGetTask getTask = new BlackDeviceInfoGetTask(context);
        getTask.setOnTaskListener(listener);
        getTask.setShowLoading(false);
        getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        asyncTaskList.add(getTask);
    }

    /**
     * Neither QoS write sets the loading flag, so both use the task's default, unlike the
     * parameterless reads above.
     */
    @Override
    public void startQoSBandwidthRmTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, Map<String, Object> paramMap) {
        QoSBandwidthRmTask qoSBandwidthRmTask = new QoSBandwidthRmTask(context);
        qoSBandwidthRmTask.setOnTaskListener(listener);
        qoSBandwidthRmTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramMap);
        asyncTaskList.add(qoSBandwidthRmTask);
    }

    @Override
    public void startQoSBandwidthSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, Map<String, Object> paramMap) {
        QoSBandwidthSetTask qoSBandwidthSetTask = new QoSBandwidthSetTask(context);
        qoSBandwidthSetTask.setOnTaskListener(listener);
        qoSBandwidthSetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramMap);
        asyncTaskList.add(qoSBandwidthSetTask);
    }

    /**
     * Unlike the other reads in this class, this one takes a paramMap and leaves the loading flag
     * unset.
     */
    @Override
    public void startQoSRealtimeRateInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, Map<String, Object> paramMap) {
        QoSRealtimeRateInfoGetTask rateInfoGetTask = new QoSRealtimeRateInfoGetTask(context);
        rateInfoGetTask.setOnTaskListener(listener);
        rateInfoGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramMap);
        asyncTaskList.add(rateInfoGetTask);
    }
}
