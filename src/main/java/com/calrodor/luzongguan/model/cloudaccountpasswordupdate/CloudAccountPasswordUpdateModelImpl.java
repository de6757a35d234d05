/*
 * Starts the cloud-account password update as one task on AsyncTask's shared thread pool, with the
 * caller's paramMap as its only argument. The task is added to the caller's list only after
 * execution begins. Results come back only through the listener, and the loading flag keeps the
 * task's default.
 */
package com.calrodor.luzongguan.model.cloudaccountpasswordupdate;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.CloudAccountPasswordUpdateTask;

import java.util.List;
import java.util.Map;

public class CloudAccountPasswordUpdateModelImpl implements ICloudAccountPasswordUpdateModel {

    @Override
    public void startCloudAccountPasswordInfoSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, Map<String, Object> paramMap) {
        CloudAccountPasswordUpdateTask accountPasswordUpdateTask = new CloudAccountPasswordUpdateTask(context);
        accountPasswordUpdateTask.setOnTaskListener(listener);
        accountPasswordUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,paramMap );
        asyncTaskList.add(accountPasswordUpdateTask);
    }
}
