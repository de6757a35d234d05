/*
 * Four ways to start a task, differing only in their extra argument: a params map, a data map, a
 * dialog flag, or nothing. startTaskWithMap takes the map before taskList, the reverse of
 * startTaskWithParams, so calls must follow each signature's order.
 */
package com.calrodor.luzongguan.model.primary;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;
import java.util.Map;

public interface TaskDispatcher {
    void startTaskWithParams(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> taskList, Map<String, Object> params);

    void startTaskWithMap(Context context, BaseNetworkTask.ResultCallback callback, Map<String, Object> data, List<AsyncTask> taskList);

    void startTaskWithFlag(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> taskList, boolean showPopup);

    void startTask(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> taskList);
}
