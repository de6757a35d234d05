/*
 * Starts an app-version check on AsyncTask's shared thread pool, using the caller's listener and
 * loading choice, then records the task in the caller's list.
 */
package com.calrodor.luzongguan.model.appversion;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.AppVersionCheckTask;
import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;
import java.util.Map;

public class AppVersionInfoModelImpl implements IAppVersionInfoModel {


    @Override
    public void startCheckAppVersionTask(Context context, List<AsyncTask> asyncTaskList, BasicTask.OnTaskListener listener, boolean showLoading) {
        AppVersionCheckTask versionCheckTask = new AppVersionCheckTask(context);
        versionCheckTask.setOnTaskListener(listener);
        versionCheckTask.setShowLoading(showLoading);
        // An empty Map array is the same as passing no varargs, so the task receives zero
        // parameters.
        versionCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        asyncTaskList.add(versionCheckTask);
    }
}
