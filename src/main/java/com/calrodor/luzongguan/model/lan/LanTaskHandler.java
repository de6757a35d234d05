/*
 * Declares two LAN operations: one started from a LanInfo bean, and one started with no input. The
 * first may throw reflection exceptions.
 */
package com.calrodor.luzongguan.model.lan;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.bean.LanInfo;
import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 LAN口配置参数执行器
 */
public interface LanTaskHandler {

    /**
     * The checked exceptions come from turning lanInfo into the task's arguments before the task
     * starts.
     */
    void startLanTask(Context context, LanInfo lanInfo, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList) throws IllegalAccessException, InvocationTargetException;


    void startDefaultTask(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList);
}
