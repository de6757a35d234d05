/*
 * Contract for starting a loading task that takes the caller's parameter map, reports to the
 * callback and joins the caller's task list.
 */
package com.calrodor.luzongguan.model.wanconfig;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;
import java.util.Map;

public interface LoadingTaskLauncher {
    public void startLoading(Context context,BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks,Map<String,Object> params);
}
