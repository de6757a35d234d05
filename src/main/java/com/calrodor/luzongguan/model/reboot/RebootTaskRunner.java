/*
 * Starts a LoginTask2 on AsyncTask's thread pool with the caller's map as its only argument, then
 * records it in the caller's list.
 */
package com.calrodor.luzongguan.model.reboot;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.LoginTask2;

import java.util.List;
import java.util.Map;

/**
 * 重启路由器任务执行体
 */
public class RebootTaskRunner implements RebootTaskHandler {


    /**
     * 重启路由器
     *
     * @param context
     * @param listener
     * @param taskList
     * @param params
     */
    @Override
    public void runReboot(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params) {

        LoginTask2 task = new LoginTask2(context);
        task.setListener(listener);
        // Unlike most runners in this package, which pass false or leave the setting alone, this
        // one explicitly passes true to setShowDialog.
        task.setShowDialog(true);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        taskList.add(task);

    }
}
