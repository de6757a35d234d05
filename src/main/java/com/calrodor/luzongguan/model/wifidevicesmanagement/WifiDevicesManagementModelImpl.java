/*
 * Issues the Wi-Fi access-control requests as background tasks on AsyncTask's thread pool: a
 * policy read with no parameters, and three writes that each pass the caller's post map as the
 * single task parameter. Every method sets the listener, starts the task and then adds it to the
 * caller's list, so results arrive only through the listener. The tasks run in parallel, so the
 * caller cannot assume a write finishes before a later read.
 */
package com.calrodor.luzongguan.model.wifidevicesmanagement;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.AddDeviceToWhiteListTask;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.WifiAclPolicyGetTask;
import com.calrodor.luzongguan.task.WifiAclPolicySetOfBlackTask;
import com.calrodor.luzongguan.task.WifiAclPolicySetOfWhiteTask;

import java.util.List;
import java.util.Map;

public class WifiDevicesManagementModelImpl implements IWifiDevicesManagementModel {

    @Override
    public void startWifiAclPolicyInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
        WifiAclPolicyGetTask wifiAclPolicyGetTask = new WifiAclPolicyGetTask(context);
        wifiAclPolicyGetTask.setOnTaskListener(listener);
        wifiAclPolicyGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        taskList.add(wifiAclPolicyGetTask);
    }

    @Override
    public void addCurrentDeviceToWhiteList(Context context, BasicTask.OnTaskListener listener, Map<String, Object> post, List<AsyncTask> taskList) {
        AddDeviceToWhiteListTask task = new AddDeviceToWhiteListTask(context);
        task.setOnTaskListener(listener);
        // Only the whitelist add turns off the loading indicator; the two mode switches keep the
        // task's default.
        task.setShowLoading(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{post});
        taskList.add(task);
    }

    @Override
    public void doEnableWhiteModeTask(Context context, BasicTask.OnTaskListener listener, Map<String, Object> post, List<AsyncTask> taskList) {
        WifiAclPolicySetOfWhiteTask task = new WifiAclPolicySetOfWhiteTask(context);
        task.setOnTaskListener(listener);
        // Wrapping post in a one-element Map array makes it params[0] for the task's background
        // work.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{post});
        taskList.add(task);
    }

    @Override
    public void startBlackModeEnableTask(Context context, BasicTask.OnTaskListener listener, Map<String, Object> post, List<AsyncTask> taskList) {
        WifiAclPolicySetOfBlackTask task = new WifiAclPolicySetOfBlackTask(context);
        task.setOnTaskListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{post});
        taskList.add(task);
    }
}
