/*
 * Starts the guide WAN info write as a background task on the shared thread pool. It passes the
 * post map, attaches the listener and adds the task to the caller's list.
 */
package com.calrodor.luzongguan.model.routersearchautocheckpppoe;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.GuideWanInfoSetTask;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.List;
import java.util.Map;

public class RouterSearchAutoCheckPppoeModelImpl implements IRouterSearchAutoCheckPppoeModel {

	@Override
	public void startGuideWanInfoSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList,
			Map<String, Object> post) {
		GuideWanInfoSetTask guideWanInfoSetTask = new GuideWanInfoSetTask(context);
		// The message is the PPPoE dialing string, while the manual WAN setting model runs the
		// same task with its own string.
		guideWanInfoSetTask.setMsg(AppUtil.getStringRes(context,
				R.string.router_search_auto_check_pppoe_dialing));
		guideWanInfoSetTask.setOnTaskListener(listener);
		guideWanInfoSetTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, post);
		taskList.add(guideWanInfoSetTask);
	}

}
