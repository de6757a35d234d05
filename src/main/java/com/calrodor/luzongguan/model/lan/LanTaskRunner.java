/*
 * Starts LAN tasks on AsyncTask's thread pool with the given callback and records each started
 * task in the caller's list. startDefaultTask runs LanConfigGetTask without arguments.
 * startLanTask runs LanConfigSetTask with a map built from the LanInfo bean by
 * AppUtil.toGetterMap.
 */
package com.calrodor.luzongguan.model.lan;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.bean.LanInfo;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.LanConfigGetTask;
import com.calrodor.luzongguan.task.LanConfigSetTask;
import com.calrodor.luzongguan.util.AppUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 LAN口配置参数执行器
 */
public class LanTaskRunner implements LanTaskHandler{

    /**
     * 获取LAN口的IP地址了的NETMASK
     * @param context
     * @param listener
     * @param taskList
     */
    @Override
    public void startDefaultTask(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList){
        LanConfigGetTask configGetTask = new LanConfigGetTask(context);
        configGetTask.setListener(listener);
        configGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        taskList.add(configGetTask);
    }

    /**
     * 设置LAN口的地址
     * @param context
     * @param lanInfo
     * @param listener
     * @param taskList
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @Override
    public void startLanTask(Context context, LanInfo lanInfo, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList) throws IllegalAccessException, InvocationTargetException {
        LanConfigSetTask task = new LanConfigSetTask(context);
        task.setListener(listener);
        // Java evaluates toGetterMap before executeOnExecutor is called. If that conversion throws
        // IllegalAccessException or InvocationTargetException, the task has been created and given
        // its listener but is never started, and the next line never adds it to the list.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtil.toGetterMap(lanInfo));
        taskList.add(task);
    }


}
