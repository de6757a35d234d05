/*
 * Contract for finishing the setup guide: one call signals that system init is finished, and two
 * post a map of settings. Each call starts a task that reports to the listener and records it in
 * taskList.
 */
package com.calrodor.luzongguan.model.guidefinishsetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;
import java.util.Map;

public interface IGuideFinishSettingModel {

    void startNoticeSystemInitFinishedTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);

    void startGuideAdminInfoSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList, Map<String, Object> post);

    void startGuideWifiBaseInfoSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList, Map<String, Object> post);
}
