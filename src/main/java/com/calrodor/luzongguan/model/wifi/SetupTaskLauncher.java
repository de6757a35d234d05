/*
 * Contract for reading and writing wifi settings. startQueryWithParams takes the parameter map
 * before the task list, which is the reverse of the order LoadingTaskLauncher uses.
 */
package com.calrodor.luzongguan.model.wifi;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;
import java.util.Map;

public interface SetupTaskLauncher {
    public void startQuery(Context context,BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks);
    public void startQueryWithParams(Context context,BaseNetworkTask.ResultCallback callback, Map<String, Object> params, List<AsyncTask> asyncTasks) ;
}
