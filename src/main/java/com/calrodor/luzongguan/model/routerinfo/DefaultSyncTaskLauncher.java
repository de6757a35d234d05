/*
 * Starts the router-information tasks, one per method. Each task runs on AsyncTask's thread pool
 * with no parameter maps, reports to the given callback and is appended to the caller's list.
 * startQuery reads WAN information, startSync runs the flash-information task and startRefresh
 * runs the system-information task.
 */
package com.calrodor.luzongguan.model.routerinfo;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.FlashInfoTask;
import com.calrodor.luzongguan.task.GetSystemInfoTask;
import com.calrodor.luzongguan.task.GetWanInfoTask;

import java.util.List;
import java.util.Map;

public class DefaultSyncTaskLauncher implements SyncTaskLauncher {
    @Override
    public void startQuery(Context context, BaseNetworkTask.ResultCallback cachedQueryCallback, List<AsyncTask> asyncTasks) {
        GetWanInfoTask getWanInfoTask=new GetWanInfoTask(context);
        getWanInfoTask.setListener(cachedQueryCallback);
        getWanInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Map[0]);
        asyncTasks.add(getWanInfoTask);
    }

    @Override
    public void startSync(Context context, BaseNetworkTask.ResultCallback asyncQueryCallback, List<AsyncTask> asyncTasks) {
        FlashInfoTask flashInfoTask=new FlashInfoTask(context);
        flashInfoTask.setListener(asyncQueryCallback);
        // The sync and refresh paths switch the task's dialog flag off, while startQuery keeps the
        // task's default, so only the query path leaves that behaviour to the task class.
        flashInfoTask.setShowDialog(false);
        flashInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Map[0]);
        asyncTasks.add(flashInfoTask);
    }

    @Override
    public void startRefresh(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks) {
        GetSystemInfoTask getSystemInfoTask=new GetSystemInfoTask(context);
        getSystemInfoTask.setListener(callback);
        getSystemInfoTask.setShowDialog(false);
        getSystemInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Map[0]);
        asyncTasks.add(getSystemInfoTask);
    }
}
