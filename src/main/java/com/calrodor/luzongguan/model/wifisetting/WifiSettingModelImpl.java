/*
 * Builds one task per call, attaches the caller's listener and runs it on AsyncTask's shared
 * thread pool, so several tasks can run at once. Each started task is then added to the caller's
 * taskList.
 */
package com.calrodor.luzongguan.model.wifisetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.WifiInfoGetTask;
import com.calrodor.luzongguan.task.WifiInfoSetTask;

import java.util.List;
import java.util.Map;

public class WifiSettingModelImpl implements IWifiSettingModel {

	@Override
	public void startFetchLanInfoTask(Context context,
			BasicTask.OnTaskListener onTaskListener, List<AsyncTask> taskList) {
		WifiInfoGetTask getInfoTask = new WifiInfoGetTask(context);
		getInfoTask.setOnTaskListener(onTaskListener);
		// The fetch takes no input, so an empty Map array is passed; the set task below receives
		// post as its only parameter.
		getInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Map[] {});

		taskList.add(getInfoTask);

	}

	@Override
	public void startWifiSetTask(Context context,
			BasicTask.OnTaskListener onTaskListener, Map<String, Object> post,
			List<AsyncTask> taskList) {
		WifiInfoSetTask setTask = new WifiInfoSetTask(context);
		setTask.setOnTaskListener(onTaskListener);

		setTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Map[] { post });

		taskList.add(setTask);
	}

}
