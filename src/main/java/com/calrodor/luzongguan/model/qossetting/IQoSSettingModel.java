/*
 * Declares the QoS calls that start background tasks: two reads that take no request body and
 * three writes that take a post map. Each call takes the context, a listener for the result and a
 * list that collects the started tasks.
 */
package com.calrodor.luzongguan.model.qossetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;
import java.util.Map;

public interface IQoSSettingModel {

	void startSmartQosInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);

	void startBandwidthConfigInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);

	void startQosBandwidthRmTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList,
			Map<String, Object> post);

	void startQosBandwidthSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList,
			Map<String, Object> post);

	void startSmartQoSInfoSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList,
			Map<String, Object> post);
}
