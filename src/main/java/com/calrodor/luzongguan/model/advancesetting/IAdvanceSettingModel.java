/*
 * Contract for router maintenance tasks. Every method starts work and returns at once, results are
 * delivered to the listener, and the started task is added to asyncTaskList so the caller keeps
 * hold of it.
 */
package com.calrodor.luzongguan.model.advancesetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;

public interface IAdvanceSettingModel {
    public void startRebootTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList);
    public void startRecoveryTask(Context context,BasicTask.OnTaskListener listener,List<AsyncTask> asyncTaskList);
    public void startRouterSystemInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList);
    public void startCheckRouterUpgradeTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, boolean showLoading);
}
