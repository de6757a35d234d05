/*
 * Contract for a single call that starts a WAN refresh task, reports through the callback and adds
 * the task to the given list.
 */
package com.calrodor.luzongguan.model.wan;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;

public interface WanRefreshStarter {
    public void start(Context context,
                      BaseNetworkTask.ResultCallback callback,
                      List<AsyncTask> asyncTasks);
}
