/*
 * Starts one background network task per call. Each method builds a task from the given context,
 * attaches the callback and starts it on AsyncTask's shared thread pool, so tasks from separate
 * calls may run at the same time. Only then is the task appended to the caller's list, which
 * therefore holds only tasks that have already been started. The two read methods pass no
 * arguments, and the two WithParams methods forward the map as the task's only execute argument.
 */
package com.calrodor.luzongguan.model.bandwidth;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BandwidthGetTask;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.QosConfigGetTask;
import com.calrodor.luzongguan.task.RemoveBandwidthTask;
import com.calrodor.luzongguan.task.SetBandwidthTask;

import java.util.List;
import java.util.Map;

/**
 帮宽管理页面后台任务事件
 */
public class NetworkTaskRunner implements NetworkTaskHandler{


    /**
     * 获取 QOS 网络加速设置信息
     * @param context
     * @param listener
     * @param taskList
     */
    @Override
    public void runSingle(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList){

        QosConfigGetTask getQosTask = new QosConfigGetTask(context);
        getQosTask.setListener(listener);
        // Only runSingle passes false to setShowDialog; the other three methods here leave that
        // setting at whatever the task defaults to.
        getQosTask.setShowDialog(false);
        getQosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        taskList.add(getQosTask);
    }


    /**
     * 限速列表加载
     * @param context
     * @param listener
     * @param taskList
     */
    @Override
    public void runSingleSecondary(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList){

        BandwidthGetTask getTask = new BandwidthGetTask(context);
        getTask.setListener(listener);
        getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        taskList.add(getTask);
    }

    @Override
    public void runSingleWithParams(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params){

        RemoveBandwidthTask delTask = new RemoveBandwidthTask(context);
        delTask.setListener(listener);
        // The map is passed as the single varargs element, so the task sees an array of length one
        // holding this map; a null map is passed along as that one element.
        delTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        taskList.add(delTask);
    }

    @Override
    public void runSingleSecondaryWithParams(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params){
        // Pairs with runSingleSecondary: that method reads with no arguments, while this one sends
        // the caller's map to SetBandwidthTask, which must contain whatever keys that task reads.
        SetBandwidthTask task = new SetBandwidthTask(context);
        task.setListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        taskList.add(task);
    }
}
