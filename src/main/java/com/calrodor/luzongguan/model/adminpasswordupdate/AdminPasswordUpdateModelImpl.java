/*
 * Starts the admin-password update as one task on AsyncTask's shared thread pool and records the
 * task in the caller's list. The caller's paramMap is passed as the task's single argument. The
 * loading flag is not touched here, so the task's own default applies.
 */
package com.calrodor.luzongguan.model.adminpasswordupdate;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.AdminPasswordInfoSetTask;
import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;
import java.util.Map;

public class AdminPasswordUpdateModelImpl implements IAdminPasswordUpdateModel {

    @Override
    public void startAdminPasswordInfoSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, Map<String, Object> paramMap) {
        AdminPasswordInfoSetTask adminPwdUpdateTask = new AdminPasswordInfoSetTask(context);
        adminPwdUpdateTask.setOnTaskListener(listener);
        adminPwdUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,paramMap );
        asyncTaskList.add(adminPwdUpdateTask);
    }
}
