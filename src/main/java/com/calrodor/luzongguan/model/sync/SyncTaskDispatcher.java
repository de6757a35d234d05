/*
 * Starts a VersionCheckTask with no parameters and passes showPopup to its dialog setting. It runs
 * on AsyncTask's thread pool rather than the default serial executor and is appended to taskList
 * only after it has started.
 */
package com.calrodor.luzongguan.model.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.VersionCheckTask;

import java.util.List;
import java.util.Map;

public class SyncTaskDispatcher implements SyncDispatcher {
    @Override
    public void startSync(Context context, List<AsyncTask> taskList, BaseNetworkTask.ResultCallback callback, boolean showPopup) {
        VersionCheckTask versionCheckTask = new VersionCheckTask(context);
        versionCheckTask.setListener(callback);
        versionCheckTask.setShowDialog(showPopup);
        versionCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        taskList.add(versionCheckTask);
    }
}
