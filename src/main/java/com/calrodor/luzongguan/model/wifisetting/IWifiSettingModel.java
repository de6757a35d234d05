/*
 * Declares how a caller starts a LAN-info fetch and a Wi-Fi settings update as background tasks,
 * reporting through a task listener and recording each task in taskList.
 */
package com.calrodor.luzongguan.model.wifisetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;
import java.util.Map;

public interface IWifiSettingModel {

	public void startFetchLanInfoTask(Context context,
			BasicTask.OnTaskListener onTaskListener, List<AsyncTask> taskList);

	public void startWifiSetTask(Context context,
			BasicTask.OnTaskListener onTaskListener, Map<String, Object> post,
			List<AsyncTask> taskList);

}
