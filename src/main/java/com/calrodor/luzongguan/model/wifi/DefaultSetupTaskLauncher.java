/*
 * Starts the wifi configuration tasks on AsyncTask's thread pool. startQuery fetches the current
 * configuration with no parameter maps, and startQueryWithParams sends the given map to
 * SetWifiConfigTask. Both attach the callback through setCallback rather than setListener, and
 * both add the started task to the caller's list.
 */
package com.calrodor.luzongguan.model.wifi;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.FetchWifiConfigTask;
import com.calrodor.luzongguan.task.SetWifiConfigTask;

import java.util.List;
import java.util.Map;

public class DefaultSetupTaskLauncher implements SetupTaskLauncher {
    @Override
    public void startQuery(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks) {
        FetchWifiConfigTask fetchWifiConfigTask=new FetchWifiConfigTask(context);
        fetchWifiConfigTask.setCallback(callback);
        fetchWifiConfigTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        asyncTasks.add(fetchWifiConfigTask);
    }

    @Override
    public void startQueryWithParams(Context context, BaseNetworkTask.ResultCallback callback, Map<String, Object> params, List<AsyncTask> asyncTasks) {
        SetWifiConfigTask setWifiConfigTask=new SetWifiConfigTask(context);
        setWifiConfigTask.setCallback(callback);
        // params goes in as a one-element varargs array, so the task receives exactly one map.
        setWifiConfigTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        asyncTasks.add(setWifiConfigTask);
    }
}
