/*
 * Declares three calls, each starting a read with no request body: internet availability, port
 * line status and internet method. Each call reports to the given listener and records its task in
 * the given list.
 */
package com.calrodor.luzongguan.model.routersearchinternetmethodcheck;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;

public interface IRouterSearchInternetMethodCheckModel {

	void startGuideWanIsInternetAvailableInfoGetTask(Context context, BasicTask.OnTaskListener listener,
			List<AsyncTask> taskList);

	void startGuideWanCheckPortLineStatusInfoGetTask(Context context, BasicTask.OnTaskListener listener,
			List<AsyncTask> taskList);
	
	void startInternetMethodInfoGetTask(Context context, BasicTask.OnTaskListener listener,
			List<AsyncTask> taskList);

}
