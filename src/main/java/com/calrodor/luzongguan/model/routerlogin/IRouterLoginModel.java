/*
 * Declares one call that starts a router login in the background from a post map, reporting to the
 * listener.
 */
package com.calrodor.luzongguan.model.routerlogin;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;
import java.util.Map;

public interface IRouterLoginModel {

	void startRouterLoginTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList,
			Map<String, Object> post);
}
