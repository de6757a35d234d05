/*
 * Declares four launch methods that each take a context, a result callback and a task list owned
 * by the caller. The two WithParams variants also take a string-keyed map. NetworkTaskRunner
 * implements all four.
 */
package com.calrodor.luzongguan.model.bandwidth;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;
import java.util.Map;

public interface NetworkTaskHandler {


    void runSingle(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList);

    void runSingleWithParams(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params);

    void runSingleSecondary(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList);

    void runSingleSecondaryWithParams(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params);
}
