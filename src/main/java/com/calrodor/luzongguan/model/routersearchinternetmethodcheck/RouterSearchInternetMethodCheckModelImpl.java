/*
 * Starts three read tasks for the internet-method check, each on the shared thread pool with no
 * arguments. Every method attaches the caller's listener, runs the task and then appends it to the
 * caller's list, so the caller holds all started tasks. The methods are independent, so none waits
 * on another, and the listener must handle results arriving in any order.
 */
package com.calrodor.luzongguan.model.routersearchinternetmethodcheck;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.GuideWanCheckPortLineStatusInfoGetTask;
import com.calrodor.luzongguan.task.GuideWanIsInternetAvailableInfoGetTask;
import com.calrodor.luzongguan.task.InternetMethodInfoGetTask;

import java.util.List;

public class RouterSearchInternetMethodCheckModelImpl implements IRouterSearchInternetMethodCheckModel {

	@Override
	public void startGuideWanIsInternetAvailableInfoGetTask(Context context, BasicTask.OnTaskListener listener,
			List<AsyncTask> taskList) {
		GuideWanIsInternetAvailableInfoGetTask guideWanIsInternetAvailableInfoGetTask = new GuideWanIsInternetAvailableInfoGetTask(
				context);
		guideWanIsInternetAvailableInfoGetTask.setOnTaskListener(listener);
		// The availability read runs without the loading display, while the other two reads here
		// keep the task default.
		guideWanIsInternetAvailableInfoGetTask.setShowLoading(false);
		guideWanIsInternetAvailableInfoGetTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
		taskList.add(guideWanIsInternetAvailableInfoGetTask);
	}

	@Override
	public void startGuideWanCheckPortLineStatusInfoGetTask(Context context, BasicTask.OnTaskListener listener,
			List<AsyncTask> taskList) {
		GuideWanCheckPortLineStatusInfoGetTask guideWanCheckPortLineStatusInfoGetTask = new GuideWanCheckPortLineStatusInfoGetTask(
				context);
		guideWanCheckPortLineStatusInfoGetTask.setOnTaskListener(listener);
		// The task starts with no arguments, like the availability read, because these reads send
		// no post map.
		guideWanCheckPortLineStatusInfoGetTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
		taskList.add(guideWanCheckPortLineStatusInfoGetTask);
	}

	@Override
	public void startInternetMethodInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
		InternetMethodInfoGetTask internetMethodInfoGetTask = new InternetMethodInfoGetTask(context);
		internetMethodInfoGetTask.setOnTaskListener(listener);
		internetMethodInfoGetTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
		taskList.add(internetMethodInfoGetTask);
	}

}
