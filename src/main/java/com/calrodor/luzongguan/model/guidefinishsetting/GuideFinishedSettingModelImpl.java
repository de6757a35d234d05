/*
 * Starts the tasks run at the end of the setup guide: a system-init-finished notice, an admin info
 * set and a wifi base info set. Each task gets the caller's listener, is executed, and is then
 * appended to taskList.
 */
package com.calrodor.luzongguan.model.guidefinishsetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.GuideAdminInfoSetTask;
import com.calrodor.luzongguan.task.GuideWifiBaseInfoSetTask;
import com.calrodor.luzongguan.task.NoticeSystemInitFinishedTask;

import java.util.List;
import java.util.Map;

public class GuideFinishedSettingModelImpl implements IGuideFinishSettingModel {

    @Override
    public void startNoticeSystemInitFinishedTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
        NoticeSystemInitFinishedTask task = new NoticeSystemInitFinishedTask(context);
        task.setOnTaskListener(listener);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order across the whole process.
        // This notice and the admin info set therefore never overlap each other, and both queue
        // behind any other serial task.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        taskList.add(task);
    }

    @Override
    public void startGuideAdminInfoSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList, Map<String, Object> post) {
        GuideAdminInfoSetTask task = new GuideAdminInfoSetTask(context);
        task.setOnTaskListener(listener);
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, post);

        taskList.add(task);
    }

    @Override
    public void startGuideWifiBaseInfoSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList, Map<String, Object> post) {
        GuideWifiBaseInfoSetTask task = new GuideWifiBaseInfoSetTask(context);
        task.setOnTaskListener(listener);
        // Unlike the other two, this task uses the thread pool, so it may run alongside them.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, post);

        taskList.add(task);
    }

}
