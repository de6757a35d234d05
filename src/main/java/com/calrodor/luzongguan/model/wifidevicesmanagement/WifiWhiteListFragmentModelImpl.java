/*
 * Mirrors the blacklist model for the whitelist: a read with no parameters and a removal carrying
 * the caller's post map. Both are started on AsyncTask's thread pool after the listener is
 * attached, then added to the caller's list.
 */
package com.calrodor.luzongguan.model.wifidevicesmanagement;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.RemoveDeviceFromWhiteListTask;
import com.calrodor.luzongguan.task.WhiteDeviceInfoGetTask;

import java.util.List;
import java.util.Map;

public class WifiWhiteListFragmentModelImpl implements IWifiWhiteListFragmentModel {

    @Override
    public void fetchWhiteList(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList, boolean showLoading) {
        WhiteDeviceInfoGetTask task = new WhiteDeviceInfoGetTask(context);
        task.setOnTaskListener(listener);
        // The read forwards the caller's showLoading flag; the removal leaves the task's default
        // in place.
        task.setShowLoading(showLoading);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        taskList.add(task);
    }

    @Override
    public void startRemoveFromWhiteListTask(Context context, BasicTask.OnTaskListener listener, Map<String, Object> postData, List<AsyncTask> taskList) {
        RemoveDeviceFromWhiteListTask task = new RemoveDeviceFromWhiteListTask(context);
        task.setOnTaskListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{postData});
        taskList.add(task);
    }

}
