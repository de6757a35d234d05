/*
 * Starts the guide WAN internet-availability read on the shared thread pool with no arguments. It
 * attaches the listener and records the task in the caller's list.
 */
package com.calrodor.luzongguan.model.routersearchautocheckdhcp;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.GuideWanIsInternetAvailableInfoGetTask;

import java.util.List;

public class RouterSearchAutoCheckDhcpModelImpl implements IRouterSearchAutoCheckDhcpModel {

	@Override
	public void startGuideWanIsInternetAvailableInfoGetTask(Context context, BasicTask.OnTaskListener listener,
			List<AsyncTask> taskList) {
		GuideWanIsInternetAvailableInfoGetTask guideWanIsInternetAvailableInfoGetTask = new GuideWanIsInternetAvailableInfoGetTask(
				context);
		guideWanIsInternetAvailableInfoGetTask.setOnTaskListener(listener);
		// The loading display stays at the task default here, while the internet-method model
		// turns it off for the same read.
		guideWanIsInternetAvailableInfoGetTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
		taskList.add(guideWanIsInternetAvailableInfoGetTask);
	}

}
