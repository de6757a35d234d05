/*
 * Contract for starting an upload: an implementation runs a task with the given data map and
 * callback and adds it to taskList.
 */
package com.calrodor.luzongguan.model.upload;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;
import java.util.Map;

public interface UploadDispatcher {
    void startUpload(Context context, BaseNetworkTask.ResultCallback callback, List<AsyncTask> taskList, Map<String, Object> data);
}
