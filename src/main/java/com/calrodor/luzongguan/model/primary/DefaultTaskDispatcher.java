/*
 * Maps each TaskDispatcher entry point to one network task. The params map goes to
 * SetWifiAclPolicyLoadingTask, the data map to WhitelistAddTask, the flag to FetchDevicesTask's
 * dialog setting, and the no-argument call to GetWhiteListTask. Every method sets the callback as
 * the listener, starts the task on AsyncTask's thread pool, and then adds it to the caller's
 * taskList, so the list only ever holds tasks already started.
 */
package com.calrodor.luzongguan.model.primary;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.GetWhiteListTask;
import com.calrodor.luzongguan.task.SetWifiAclPolicyLoadingTask;
import com.calrodor.luzongguan.task.WhitelistAddTask;
import com.calrodor.luzongguan.task.FetchDevicesTask;

import java.util.List;
import java.util.Map;

public class DefaultTaskDispatcher implements TaskDispatcher {
    @Override
    public void startTaskWithParams(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> taskList, Map<String, Object> params) {
        SetWifiAclPolicyLoadingTask setWifiAclPolicyLoadingTask = new SetWifiAclPolicyLoadingTask(context);
        // The dialog is turned off here and in startTask, while WhitelistAddTask keeps whatever
        // dialog setting it has by default.
        setWifiAclPolicyLoadingTask.setShowDialog(false);
        setWifiAclPolicyLoadingTask.setListener(callback);
        setWifiAclPolicyLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        taskList.add(setWifiAclPolicyLoadingTask);
    }

    @Override
    public void startTaskWithMap(Context context, BaseNetworkTask.ResultCallback callback, Map<String, Object> data, List<AsyncTask> taskList) {
        WhitelistAddTask whitelistAddTask = new WhitelistAddTask(context);
        whitelistAddTask.setListener(callback);
        whitelistAddTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
        taskList.add(whitelistAddTask);
    }

    @Override
    public void startTaskWithFlag(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> taskList, boolean showPopup) {
        FetchDevicesTask fetchDevicesTask = new FetchDevicesTask(context);
        fetchDevicesTask.setListener(callback);
        fetchDevicesTask.setShowDialog(showPopup);
        // An empty Map array runs the task with no parameters.
        fetchDevicesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        taskList.add(fetchDevicesTask);
    }

    @Override
    public void startTask(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> taskList) {
        GetWhiteListTask getWhiteListTask = new GetWhiteListTask(context);
        getWhiteListTask.setListener(callback);
        getWhiteListTask.setShowDialog(false);
        getWhiteListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        taskList.add(getWhiteListTask);
    }
}
