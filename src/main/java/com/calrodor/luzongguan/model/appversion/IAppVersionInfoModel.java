/*
 * Contract for the app-version check; unlike the other models, the task list comes before the
 * listener.
 */
package com.calrodor.luzongguan.model.appversion;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;

public interface IAppVersionInfoModel {
    public void startCheckAppVersionTask(Context context, List<AsyncTask> asyncTaskList, BasicTask.OnTaskListener listener, boolean showLoading);
}
