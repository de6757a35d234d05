/*
 * Implements the dial handler by starting an InternetAvailableTask on AsyncTask's thread pool,
 * with the given callback attached and no execute arguments.
 */
package com.calrodor.luzongguan.model.dial;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.InternetAvailableTask;
import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;

/**
 拨号控制任务列表管理执行器
 */
public class DialTaskRunner implements DialTaskHandler{

    /**
     * 用于互联网在线检测使用
     * @param context
     * @param listener
     * @param taskList
     */
    @Override
    public void runDial(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList){


        InternetAvailableTask detectInternetTask = new InternetAvailableTask(context);
        detectInternetTask.setListener(listener);
        // The thread pool lets this check run alongside other pooled tasks; the task is added to
        // the list only after it has started.
        detectInternetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        taskList.add(detectInternetTask);
    }

}
