/*
 * Starts a WanConfigSetTask on AsyncTask's thread pool, passing the caller's map as its only
 * argument, and records the task in the caller's list.
 */
package com.calrodor.luzongguan.model.pppoe;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.WanConfigSetTask;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.List;
import java.util.Map;

/**
 PPPOE任务执行器
 */
public class SearchTaskRunner implements SearchTaskHandler{


    @Override
    public void runSearch(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params){

        WanConfigSetTask pppoeTask = new WanConfigSetTask(context);
        // The loading message is read from a string resource through the context. It must be set
        // before executeOnExecutor so the task has it from the start.
        pppoeTask.setLoadingMessage(AppUtil.getStringRes(context, R.string.router_search_auto_check_pppoe_dialing));
        pppoeTask.setListener(listener);
        pppoeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        taskList.add(pppoeTask);
    }
}
