/*
 * Contract for starting the admin-password update; the call returns at once and the outcome
 * arrives through the listener.
 */
package com.calrodor.luzongguan.model.adminpasswordupdate;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;
import java.util.Map;

public interface IAdminPasswordUpdateModel {
    public void startAdminPasswordInfoSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, Map<String,Object> paramMap);
}
