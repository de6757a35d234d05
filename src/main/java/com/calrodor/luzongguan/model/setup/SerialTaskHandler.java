/*
 * Declares three launch methods, each taking a context, a callback and a caller-owned task list.
 * The second and third also take a string-keyed map.
 */
package com.calrodor.luzongguan.model.setup;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;
import java.util.Map;

public interface SerialTaskHandler {

    void runSerial(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList);

    void runSerialWithParams(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params);

    void runThreaded(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params);
}
