/*
 * Starts the guide WAN info write on the shared thread pool with the post map as its argument. It
 * attaches the listener and adds the task to the caller's list.
 */
package com.calrodor.luzongguan.model.routersearchwansettingbyhand;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.GuideWanInfoSetTask;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.List;
import java.util.Map;

public class RouterSearchWanSettingByHandModelImpl implements IRouterSearchWanSettingByHandModel {

	@Override
	public void startGuideWanInfoSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList,
			Map<String, Object> post) {
		GuideWanInfoSetTask guideWanInfoSetTask = new GuideWanInfoSetTask(context);
		// The message is set before executeOnExecutor, so it is already on the task when the task
		// starts.
		guideWanInfoSetTask.setMsg(AppUtil.getStringRes(context,
				R.string.guide_wan_setting_loading_msg));
		guideWanInfoSetTask.setOnTaskListener(listener);
		guideWanInfoSetTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, post);
		taskList.add(guideWanInfoSetTask);
	}

}
