/*
 * Contract for starting a fetch: an implementation launches a task with the given callback and
 * data map and records it in taskList.
 */
package com.calrodor.luzongguan.model.fetch;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;
import java.util.Map;

public interface FetchDispatcher {
    void startFetch(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> taskList,Map<String, Object> data);
}
