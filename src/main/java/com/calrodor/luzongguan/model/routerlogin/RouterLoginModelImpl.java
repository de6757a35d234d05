/*
 * Starts the router login as a background task on the shared thread pool. It passes the post map
 * as the task's argument and records the task in the caller's list.
 */
package com.calrodor.luzongguan.model.routerlogin;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.RouterLoginTask;

import java.util.List;
import java.util.Map;

public class RouterLoginModelImpl implements IRouterLoginModel {

	@Override
	public void startRouterLoginTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList,
			Map<String, Object> post) {
		RouterLoginTask routerLoginTask = new RouterLoginTask(context);
		routerLoginTask.setOnTaskListener(listener);
		// The loading display is turned on explicitly for the login.
		routerLoginTask.setShowLoading(true);
		routerLoginTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, post);
		taskList.add(routerLoginTask);
	}

}
