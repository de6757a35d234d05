/*
 * Starts the WAN read and write tasks on AsyncTask's thread pool and adds each one to the caller's
 * list after it starts. start reads the current WAN settings without parameters. startWithInfo
 * turns a WanInfo object into request parameters through AppUtil.toGetterMap and passes them to
 * the configuration task.
 */
package com.calrodor.luzongguan.model.wan;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.GetWanInfoTask;
import com.calrodor.luzongguan.task.SetWanConfigTask;
import com.calrodor.luzongguan.util.AppUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

public class DefaultWanInfoStarter implements WanInfoStarter {
    @Override
    public void start(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks) {
        GetWanInfoTask getWanInfoTask=new GetWanInfoTask(context);
        getWanInfoTask.setListener(callback);
        getWanInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        asyncTasks.add(getWanInfoTask);
    }

    @Override
    public void startWithInfo(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks, WanInfo wanInfo) throws IllegalAccessException, InvocationTargetException {
        SetWanConfigTask setWanConfigTask=new SetWanConfigTask(context);
        setWanConfigTask.setListener(callback);
        // If toGetterMap throws one of the declared reflection exceptions, the exception escapes
        // before executeOnExecutor runs, so the task is never started or added to the list.
        setWanConfigTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtil.toGetterMap(wanInfo));
        asyncTasks.add(setWanConfigTask);
    }
}
