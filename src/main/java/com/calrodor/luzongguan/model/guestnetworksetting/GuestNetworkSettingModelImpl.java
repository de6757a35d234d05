/*
 * Starts the guest network config set task on its own, the same way GuestNetworkModelImpl does: a
 * new task, the caller's listener, the shared thread pool, and then an entry in taskList.
 */
package com.calrodor.luzongguan.model.guestnetworksetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.GuestNetworkConfigSetTask;

import java.util.List;
import java.util.Map;

public class GuestNetworkSettingModelImpl implements IGuestNetworkSettingModel {

    @Override
    public void startGuestNetworkConfigSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList, Map<String, Object> post) {
        GuestNetworkConfigSetTask task = new GuestNetworkConfigSetTask(context);
        task.setOnTaskListener(listener);
        // The whole post map becomes the task's single execute parameter.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, post);

        taskList.add(task);
    }

}
