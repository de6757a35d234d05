/*
 * Starts a WanPppoeInfoGetTask on AsyncTask's thread pool with no parameters, after attaching the
 * listener, and records it in the caller's task list. The result reaches the caller only through
 * that listener.
 */
package com.calrodor.luzongguan.model.wansetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.WanPppoeInfoGetTask;

import java.util.List;
import java.util.Map;

public class WanPppoeSettingFragmentModelImpl implements IWanPppoeSettingFragmentModel {

    @Override
    public void startWanPppoeInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
        WanPppoeInfoGetTask task = new WanPppoeInfoGetTask(context);
        task.setOnTaskListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        taskList.add(task);
    }

}
