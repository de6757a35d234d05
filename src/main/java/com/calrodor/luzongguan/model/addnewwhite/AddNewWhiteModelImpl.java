/*
 * Starts the router requests behind the white-list screen. Each method builds one task from the
 * task package, attaches the caller's listener, runs it on AsyncTask's shared thread pool and
 * appends it to the caller's list. The class keeps no state. Results reach the caller only through
 * the listener, and the list holds every task started here. THREAD_POOL_EXECUTOR runs tasks in
 * parallel, so calling setPolicy and then startAddDeviceToWhiteTask gives no order between them. A
 * caller that needs one to finish before the other must start the second from the first task's
 * listener.
 */
package com.calrodor.luzongguan.model.addnewwhite;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.AddDeviceToWhiteListTask;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.DeviceAllInfoGetTask;
import com.calrodor.luzongguan.task.WhiteDeviceInfoGetTask;
import com.calrodor.luzongguan.task.WifiAclPolicySetTask;

import java.util.List;
import java.util.Map;

public class AddNewWhiteModelImpl implements  IAddNewWhiteModel{


    @Override
    public void setPolicy(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, Map<String, Object> paramMap) {
        WifiAclPolicySetTask policySetTask = new WifiAclPolicySetTask(context);
        policySetTask.setShowLoading(false);
        policySetTask.setOnTaskListener(listener);
        // The task is appended only after executeOnExecutor returns, so if starting it throws, the
        // caller's list never holds it.
        policySetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramMap);
        asyncTaskList.add(policySetTask);

    }

    @Override
    public void startAddDeviceToWhiteTask(Context context, BasicTask.OnTaskListener listener, Map<String, Object> paramMap, List<AsyncTask> asyncTaskList) {
        AddDeviceToWhiteListTask addDeviceToWhiteListTask = new AddDeviceToWhiteListTask(context);
        addDeviceToWhiteListTask.setOnTaskListener(listener);
        addDeviceToWhiteListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramMap);
        asyncTaskList.add(addDeviceToWhiteListTask);
    }

    @Override
    public void startFetchAllDevicesTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, boolean showLoading) {
        DeviceAllInfoGetTask allInfoGetTask = new DeviceAllInfoGetTask(context);
        allInfoGetTask.setOnTaskListener(listener);
        allInfoGetTask.setShowLoading(showLoading);
        allInfoGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        asyncTaskList.add(allInfoGetTask);
    }

    @Override
    public void startFetchWhiteList(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList) {
        WhiteDeviceInfoGetTask whiteDeviceInfoGetTask = new WhiteDeviceInfoGetTask(context);
        whiteDeviceInfoGetTask.setOnTaskListener(listener);
        whiteDeviceInfoGetTask.setShowLoading(false);
        whiteDeviceInfoGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        asyncTaskList.add(whiteDeviceInfoGetTask);
    }
}
