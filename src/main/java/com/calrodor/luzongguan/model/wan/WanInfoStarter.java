/*
 * Contract for reading and writing WAN settings: start only fetches them, while startWithInfo
 * sends the values held in a WanInfo object.
 */
package com.calrodor.luzongguan.model.wan;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface WanInfoStarter {
    public void start(Context context,
                      BaseNetworkTask.ResultCallback callback,
                      List<AsyncTask> asyncTasks);
    /**
     * The reflection exceptions let implementations that read wanInfo through its getters pass
     * those failures back to the caller.
     */
    public void startWithInfo(Context context,
                              BaseNetworkTask.ResultCallback callback,
                              List<AsyncTask> asyncTasks,
                              WanInfo wanInfo) throws IllegalAccessException, InvocationTargetException;
}
