/*
 * Contract for starting the three router-information tasks; implementations add each started task
 * to the given list so the caller can keep track of it.
 */
package com.calrodor.luzongguan.model.routerinfo;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;

public interface SyncTaskLauncher {
    public void startQuery(Context context,BaseNetworkTask.ResultCallback cachedQueryCallback, List<AsyncTask> asyncTasks);
    public void startSync(Context context,BaseNetworkTask.ResultCallback asyncQueryCallback,List<AsyncTask> asyncTasks);
    public void startRefresh(Context context,BaseNetworkTask.ResultCallback callback,List<AsyncTask> asyncTasks);
}
