/*
 * Starts setup tasks and records each one in the caller's list after it starts. runSerial and
 * runSerialWithParams use AsyncTask.SERIAL_EXECUTOR, so their tasks run one at a time in the order
 * they were submitted. runThreaded uses the thread pool instead, and its task may overlap with
 * other work.
 */
package com.calrodor.luzongguan.model.setup;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.AdminPasswordSetTask;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.SystemInitCheckTask;
import com.calrodor.luzongguan.task.WifiBaseInfoSetTask;

import java.util.List;
import java.util.Map;

public class SerialTaskRunner implements SerialTaskHandler{


    @Override
    public void runSerial(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList){

        SystemInitCheckTask task = new SystemInitCheckTask(context);
        task.setListener(listener);
        // SERIAL_EXECUTOR is shared across the whole process. For example, calling runSerial and
        // then runSerialWithParams means AdminPasswordSetTask's background work starts only after
        // SystemInitCheckTask's background work has finished.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        taskList.add(task);
    }

    /**
     * *需要串行执行*
     * @param context
     * @param listener
     * @param taskList
     * @param params
     */
    @Override
    public void runSerialWithParams(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params){

        AdminPasswordSetTask task = new AdminPasswordSetTask(context);
        task.setListener(listener);
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
        taskList.add(task);
    }

    /**
     * 设置wifi 2.4G 5G
     * @param context
     * @param listener
     * @param taskList
     * @param params
     */
    @Override
    public void runThreaded(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params){

        WifiBaseInfoSetTask task = new WifiBaseInfoSetTask(context);
        task.setListener(listener);
        // The thread pool gives no ordering here, so this task can run while tasks queued through
        // runSerial or runSerialWithParams are still waiting or running.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        taskList.add(task);
    }

}
