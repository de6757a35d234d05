/*
 * Starts a GetDhcpInfoTask with no parameter maps on AsyncTask's thread pool, so it can overlap
 * other running tasks, and appends it to the caller's list once execution begins.
 */
package com.calrodor.luzongguan.model.wan;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.GetDhcpInfoTask;

import java.util.List;
import java.util.Map;

public class DefaultWanTaskLauncher implements WanTaskLauncher {
    @Override
    public void start(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks) {
        GetDhcpInfoTask getDhcpInfoTask=new GetDhcpInfoTask(context);
        getDhcpInfoTask.setListener(callback);
        getDhcpInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Map[0]);
        asyncTasks.add(getDhcpInfoTask);
    }
}
