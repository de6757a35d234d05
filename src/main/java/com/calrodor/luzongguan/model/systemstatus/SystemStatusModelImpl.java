/*
 * Starts one background task per fetch on AsyncTask's shared thread pool. Each method attaches the
 * caller's listener first, since the task may run and finish as soon as it is started, and then
 * appends the task to the caller's list. Results never come back as return values; they arrive
 * only through the listener.
 */
package com.calrodor.luzongguan.model.systemstatus;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.Ddr2FlashInfoGetTask;
import com.calrodor.luzongguan.task.SystemInfoGetTask;
import com.calrodor.luzongguan.task.WanInfoGetTask;

import java.util.List;
import java.util.Map;

public class SystemStatusModelImpl implements ISystemStatusModel {

    @Override
    public void fetchWanInfo(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
        WanInfoGetTask task = new WanInfoGetTask(context);
        task.setOnTaskListener(listener);
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets these fetches run in parallel instead
        // of queuing on the serial default. The empty Map array gives the task no parameters.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        taskList.add(task);
    }

    @Override
    public void fetchSystemInfo(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
        SystemInfoGetTask task = new SystemInfoGetTask(context);
        task.setOnTaskListener(listener);
        // The system and flash fetches pass false to setShowLoading, while the WAN fetch keeps the
        // task's default.
        task.setShowLoading(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        taskList.add(task);
    }

    @Override
    public void fetchFlashInfo(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
        Ddr2FlashInfoGetTask task = new Ddr2FlashInfoGetTask(context);
        task.setOnTaskListener(listener);
        task.setShowLoading(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        taskList.add(task);
    }

}
