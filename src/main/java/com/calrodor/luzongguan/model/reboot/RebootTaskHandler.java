package com.calrodor.luzongguan.model.reboot;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;
import java.util.Map;

/**
 * 重启路由器任务
 */
public interface RebootTaskHandler {


    /**
     * 重启路由器任务
     * @param context
     * @param listener
     * @param taskList
     * @param params
     */
    void runReboot(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params);
}
