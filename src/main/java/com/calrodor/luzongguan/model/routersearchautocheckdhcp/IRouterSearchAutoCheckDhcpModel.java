/*
 * Declares one call that starts the guide WAN internet-availability read with no request body,
 * reporting to the listener.
 */
package com.calrodor.luzongguan.model.routersearchautocheckdhcp;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;

public interface IRouterSearchAutoCheckDhcpModel {

	void startGuideWanIsInternetAvailableInfoGetTask(Context context, BasicTask.OnTaskListener listener,
			List<AsyncTask> taskList);

}
