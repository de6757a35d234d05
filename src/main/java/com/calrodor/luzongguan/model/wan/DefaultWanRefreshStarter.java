/*
 * Starts a single GetStaticWanInfoTask on AsyncTask's thread pool with no parameter maps, routes
 * its result to the given callback and records the task in the caller's list once it is running.
 */
package com.calrodor.luzongguan.model.wan;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.GetStaticWanInfoTask;

import java.util.List;
import java.util.Map;

public class DefaultWanRefreshStarter implements WanRefreshStarter {
    @Override
    public void start(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks) {
        GetStaticWanInfoTask getStaticWanInfoTask=new GetStaticWanInfoTask(context);
        getStaticWanInfoTask.setListener(callback);
        getStaticWanInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Map[0]);
        asyncTasks.add(getStaticWanInfoTask);
    }
}
