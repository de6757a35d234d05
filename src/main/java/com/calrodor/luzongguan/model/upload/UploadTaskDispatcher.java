/*
 * Starts a ModifyPasswordTask with the caller's map, wired to the callback, on AsyncTask's thread
 * pool so it need not wait behind other tasks. It is then appended to taskList so the caller holds
 * every task it started.
 */
package com.calrodor.luzongguan.model.upload;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.ModifyPasswordTask;

import java.util.List;
import java.util.Map;

public class UploadTaskDispatcher implements UploadDispatcher {
    @Override
    public void startUpload(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> taskList,
                            Map<String, Object> data) {
        ModifyPasswordTask modifyPasswordTask = new ModifyPasswordTask(context);
        modifyPasswordTask.setListener(callback);
        modifyPasswordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
        taskList.add(modifyPasswordTask);
    }
}
