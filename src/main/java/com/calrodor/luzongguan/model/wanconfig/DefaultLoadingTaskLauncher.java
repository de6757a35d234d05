/*
 * Starts the WAN configuration task with the caller's parameter map on AsyncTask's thread pool. It
 * gives the task a loading message from the string resources and the caller's callback, then
 * appends the task to the caller's list.
 */
package com.calrodor.luzongguan.model.wanconfig;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.WanConfigSetTask;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.List;
import java.util.Map;

public class DefaultLoadingTaskLauncher implements LoadingTaskLauncher {
    @Override
    public void startLoading(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> asyncTasks, Map<String, Object> params) {
        WanConfigSetTask wanConfigSetTask=new WanConfigSetTask(context);
        // The message is set before executeOnExecutor, so it is already in place before any of the
        // task's lifecycle methods run.
        wanConfigSetTask.setLoadingMessage(AppUtil.getStringRes(context, R.string.guide_wan_setting_loading_msg));
        wanConfigSetTask.setListener(callback);
        wanConfigSetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);
        asyncTasks.add(wanConfigSetTask);
    }
}
