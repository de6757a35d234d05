/*
 * Starts a GetPppoeInfoTask on AsyncTask's thread pool with no parameter maps; the result goes to
 * the supplied callback, and the task joins the caller's list after it starts.
 */
package com.calrodor.luzongguan.model.wan;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.GetPppoeInfoTask;

import java.util.List;
import java.util.Map;

public class DefaultWanStarter implements WanStarter {
    @Override
    public void start(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks) {
        GetPppoeInfoTask getPppoeInfoTask=new GetPppoeInfoTask(context);
        getPppoeInfoTask.setListener(callback);
        getPppoeInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        asyncTasks.add(getPppoeInfoTask);
    }
}
