/*
 * Starts one background task per call, one for each QoS read or write. Each method builds the task
 * with the context, attaches the caller's listener, runs it on the shared thread pool and then
 * appends it to the caller's task list, so the caller can reach every task it started. Writes pass
 * the post map as the task's single argument, and reads pass nothing.
 */
package com.calrodor.luzongguan.model.qossetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BandwidthConfigInfoGetTask;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.QoSBandwidthRmTask;
import com.calrodor.luzongguan.task.QoSBandwidthSetTask;
import com.calrodor.luzongguan.task.QoSConfigInfoGetTask;
import com.calrodor.luzongguan.task.SmartQoSInfoSetTask;

import java.util.List;
import java.util.Map;

public class QoSSettingModelImpl implements IQoSSettingModel {

	@Override
	public void startSmartQosInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
		QoSConfigInfoGetTask qosConfigInfoGetTask = new QoSConfigInfoGetTask(context);
		qosConfigInfoGetTask.setOnTaskListener(listener);
		// This is the only task here that turns the loading display off; the others keep the
		// task's default.
		qosConfigInfoGetTask.setShowLoading(false);
		// executeOnExecutor runs the task on the shared pool instead of the serial default, so it
		// can overlap other tasks started here.
		qosConfigInfoGetTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
		// The task is added after it starts, so it is already running when the caller finds it in
		// the list.
		taskList.add(qosConfigInfoGetTask);
	}

	@Override
	public void startBandwidthConfigInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
		BandwidthConfigInfoGetTask bandwidthConfigInfoGetTask = new BandwidthConfigInfoGetTask(context);
		bandwidthConfigInfoGetTask.setOnTaskListener(listener);
		bandwidthConfigInfoGetTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
		taskList.add(bandwidthConfigInfoGetTask);
	}

	@Override
	public void startQosBandwidthRmTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList,
			Map<String, Object> post) {
		QoSBandwidthRmTask qosBandwidthRmTask = new QoSBandwidthRmTask(context);
		qosBandwidthRmTask.setOnTaskListener(listener);
		qosBandwidthRmTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, post);
		taskList.add(qosBandwidthRmTask);
	}

	@Override
	public void startQosBandwidthSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList,
			Map<String, Object> post) {
		QoSBandwidthSetTask qosBandwidthSetTask = new QoSBandwidthSetTask(context);
		qosBandwidthSetTask.setOnTaskListener(listener);
		qosBandwidthSetTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, post);
		taskList.add(qosBandwidthSetTask);
	}

	@Override
	public void startSmartQoSInfoSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList,
			Map<String, Object> post) {
		SmartQoSInfoSetTask smartQoSInfoSetTask = new SmartQoSInfoSetTask(context);
		smartQoSInfoSetTask.setOnTaskListener(listener);
		smartQoSInfoSetTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, post);
		taskList.add(smartQoSInfoSetTask);
	}

}
