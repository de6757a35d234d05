/*
 * Declares eight launch methods, each taking a context, a result callback and a caller-owned task
 * list. Primary, secondary and tertiary each come as a pair: one variant without arguments and one
 * WithParams variant that also takes a string-keyed map. BatchTaskRunner implements the interface.
 */
package com.calrodor.luzongguan.model.device;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;
import java.util.Map;

public interface BatchTaskHandler {

    void runPrimary(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList);

    void runSecondary(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList);

    void runPrimaryWithParams(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params);

    void runSecondaryWithParams(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params);

    void runTertiary(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList);

    void runTertiaryWithParams(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params);

    /**
     * Unlike the three pairs above, runQuaternary and runQuinary exist only in a map-taking form
     * and have no variant without arguments.
     */
    void runQuaternary(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params);

    void runQuinary(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params);


}
