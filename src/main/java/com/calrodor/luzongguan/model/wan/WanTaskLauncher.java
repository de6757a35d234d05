/*
 * Contract for starting one WAN task that reports to the callback and joins the caller's task
 * list.
 */
package com.calrodor.luzongguan.model.wan;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;

public interface WanTaskLauncher {
    public void start(Context context,BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks);
}
