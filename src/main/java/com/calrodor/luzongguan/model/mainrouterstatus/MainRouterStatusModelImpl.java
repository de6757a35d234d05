/*
 * Starts each status read for the main router screen as a new task on AsyncTask's shared thread
 * pool, so several reads can be in flight at once. Every method sets the caller's listener,
 * executes the task, then appends it to taskList; the device info method also returns it. A fresh
 * task is built on every call because an AsyncTask instance can be executed only once.
 */
package com.calrodor.luzongguan.model.mainrouterstatus;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.DeviceAllInfoGetTask;
import com.calrodor.luzongguan.task.QoSRealtimeRateInfoGetTask;
import com.calrodor.luzongguan.task.WanCheckPortLineStatusInfoGetTask;
import com.calrodor.luzongguan.task.WanIsInternetAvailableInfoGetTask;
import com.calrodor.luzongguan.task.WanTrafficsInfoGetTask;
import com.calrodor.luzongguan.task.WifiInfoGetTask;

import java.util.List;
import java.util.Map;

public class MainRouterStatusModelImpl implements IMainRouterStatusModel {

    @Override
    public void startWanTrafficsInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
        WanTrafficsInfoGetTask task = new WanTrafficsInfoGetTask(context);
        task.setOnTaskListener(listener);
        // The traffic, wifi info and device info reads turn loading off; port status, internet
        // check and QoS keep BasicTask's default. Both setters come before executeOnExecutor,
        // which calls onPreExecute synchronously.
        task.setShowLoading(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        taskList.add(task);
    }

    @Override
    public void startWanCheckPortLineStatusInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
        WanCheckPortLineStatusInfoGetTask task = new WanCheckPortLineStatusInfoGetTask(context);
        task.setOnTaskListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        taskList.add(task);
    }

    @Override
    public void startWifiInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
        WifiInfoGetTask task = new WifiInfoGetTask(context);
        task.setShowLoading(false);
        task.setOnTaskListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        taskList.add(task);
    }

    @Override
    public DeviceAllInfoGetTask startDeviceAllInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
        DeviceAllInfoGetTask task = new DeviceAllInfoGetTask(context);
        task.setOnTaskListener(listener);
        task.setShowLoading(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        taskList.add(task);

        return task;
    }

    @Override
    public void startWanIsInternetAvailableInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
        WanIsInternetAvailableInfoGetTask task = new WanIsInternetAvailableInfoGetTask(context);
        task.setOnTaskListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        taskList.add(task);
    }

    @Override
    public void startQoSRealtimeRateInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList, Map<String, Object> post) {
        QoSRealtimeRateInfoGetTask task = new QoSRealtimeRateInfoGetTask(context);
        task.setOnTaskListener(listener);
        // The post map is passed as the task's single execute parameter.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, post);

        taskList.add(task);
    }

}
