/*
 * Declares a single method that starts one network task and records it in a task list owned by the
 * caller.
 */
package com.calrodor.luzongguan.model.dial;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;

/**
 拨号控制任务列表管理
 */
public interface DialTaskHandler {

    void runDial(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList);
}
