/*
 * Declares three fetches for the system status screen. Each one starts background work, reports
 * through the given listener and records the started task in the caller's list.
 */
package com.calrodor.luzongguan.model.systemstatus;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;

public interface ISystemStatusModel {

    /**
     * Results come only through the listener; nothing is returned.
     */
    void fetchWanInfo(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);

    void fetchSystemInfo(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);

    void fetchFlashInfo(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);
}
