/*
 * Starts the three background jobs behind the guest network screen: reading its info, posting a
 * config map, and the wifi check set. Each method builds a fresh task and hands it the caller's
 * listener. It then runs the task on AsyncTask's shared thread pool, so the jobs can overlap, and
 * appends it to the caller's taskList.
 */
package com.calrodor.luzongguan.model.guestnetwork;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.GuestNetworkConfigSetTask;
import com.calrodor.luzongguan.task.GuestNetworkInfoFetchTask;
import com.calrodor.luzongguan.task.WifiCheckSetTask;

import java.util.List;
import java.util.Map;

public class GuestNetworkModelImpl implements IGuestNetworkModel {

    @Override
    public void startGuestNetworkInfoFetchTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
        GuestNetworkInfoFetchTask task = new GuestNetworkInfoFetchTask(context);
        // Only the info fetch turns the loading display off; the other two keep whatever BasicTask
        // uses by default.
        task.setShowLoading(false);
        task.setOnTaskListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The task is added only after execution has begun, so a null taskList throws while the
        // task is already running.
        taskList.add(task);
    }

    @Override
    public void startGuestNetworkConfigSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList, Map<String, Object> post) {
        GuestNetworkConfigSetTask task = new GuestNetworkConfigSetTask(context);
        task.setOnTaskListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, post);

        taskList.add(task);
    }

    @Override
    public void startWifiCheckSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
        WifiCheckSetTask task = new WifiCheckSetTask(context);
        task.setOnTaskListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        taskList.add(task);
    }

}
