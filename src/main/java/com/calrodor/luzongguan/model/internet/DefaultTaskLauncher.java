/*
 * Starts one of three network tasks on demand. Each runs on AsyncTask's shared thread pool, so it
 * can overlap other tasks instead of queuing behind them on the default serial executor. Every
 * method builds its task, hands it the caller's callback and starts it with no parameter maps. It
 * then appends the running task to the caller's list, so the caller keeps a handle on every task
 * it launched.
 */
package com.calrodor.luzongguan.model.internet;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.InternetAvailableTask;
import com.calrodor.luzongguan.task.InternetTypeTask;
import com.calrodor.luzongguan.task.WanLineStatusTask;

import java.util.List;
import java.util.Map;

public class DefaultTaskLauncher implements TaskLauncher {
    @Override
    public void startSync(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks) {
        InternetTypeTask internetTypeTask=new InternetTypeTask(context);
        internetTypeTask.setListener(callback);
        // Only the sync path turns the dialog flag off; query and refresh keep whatever the task
        // class uses by default.
        internetTypeTask.setShowDialog(false);
        internetTypeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        asyncTasks.add(internetTypeTask);
    }

    @Override
    public void startQuery(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks) {
        InternetAvailableTask internetAvailableTask=new InternetAvailableTask(context);
        internetAvailableTask.setListener(callback);
        internetAvailableTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        asyncTasks.add(internetAvailableTask);  
    }

    @Override
    public void startRefresh(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks) {
        WanLineStatusTask wanLineStatusTask=new WanLineStatusTask(context);
        wanLineStatusTask.setListener(callback);
        wanLineStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        asyncTasks.add(wanLineStatusTask);
    }
}
