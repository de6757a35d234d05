/*
 * Starts a PasswordModifyTask with the caller's map as its parameter and the callback as its
 * listener. It runs on AsyncTask's thread pool rather than the default serial executor, so it need
 * not wait behind other tasks, and is then appended to taskList so the caller keeps a reference to
 * it.
 */
package com.calrodor.luzongguan.model.fetch;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.PasswordModifyTask;

import java.util.List;
import java.util.Map;

public class FetchTaskDispatcher implements FetchDispatcher {
    @Override
    public void startFetch(Context context, BaseNetworkTask.ResultCallback callback,
                           List<AsyncTask> taskList, Map<String, Object> data) {

        PasswordModifyTask passwordModifyTask = new PasswordModifyTask(context);
        passwordModifyTask.setListener(callback);
        passwordModifyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
        taskList.add(passwordModifyTask);
    }
}
