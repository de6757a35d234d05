/*
 * Contract for starting a sync task with a callback and a flag that controls the dialog, recording
 * the task in taskList.
 */
package com.calrodor.luzongguan.model.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BaseNetworkTask;

import java.util.List;

public interface SyncDispatcher {
    void startSync(Context context, List<AsyncTask> taskList, BaseNetworkTask.ResultCallback callback, boolean showPopup);
}
