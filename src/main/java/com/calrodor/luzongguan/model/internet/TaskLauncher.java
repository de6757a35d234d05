/*
 * Contract for launching internet-status tasks: each method takes the context the task needs, the
 * callback that gets its result and a list into which the started task is added.
 */
package com.calrodor.luzongguan.model.internet;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;

public interface TaskLauncher {
    public void startSync(Context context,BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks);
    public void startQuery(Context context,BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks);
    public void startRefresh(Context context,BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks);
}
