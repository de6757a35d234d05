/*
 * Declares one call that starts the guide WAN info write from a post map, with a listener and a
 * task list.
 */
package com.calrodor.luzongguan.model.routersearchwansettingbyhand;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;
import java.util.Map;

public interface IRouterSearchWanSettingByHandModel {

	void startGuideWanInfoSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList,
			Map<String, Object> post);

}
