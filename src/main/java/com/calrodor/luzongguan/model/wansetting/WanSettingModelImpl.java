/*
 * Runs WAN settings reads and saves as background tasks on AsyncTask's thread pool. Each method
 * attaches the listener first, starts the task and then adds it to the caller's list; nothing is
 * returned directly.
 */
package com.calrodor.luzongguan.model.wansetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.WanInfoGetTask;
import com.calrodor.luzongguan.task.WanInfoSetTask;
import com.calrodor.luzongguan.util.AppUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

public class WanSettingModelImpl implements IWanSettingModel {

    @Override
    public void startWanInfoSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList, WanInfo wanInfo) throws InvocationTargetException, IllegalAccessException {
        WanInfoSetTask task = new WanInfoSetTask(context);
        task.setOnTaskListener(listener);
        // AppUtil.toGetterMap turns the bean into a single map, which becomes the task's only
        // parameter. This conversion runs before executeOnExecutor, so if it throws, no task is
        // started or added to the list.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{AppUtil.toGetterMap(wanInfo)});
        taskList.add(task);
    }

    @Override
    public void startWanInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
        WanInfoGetTask task = new WanInfoGetTask(context);
        task.setOnTaskListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
        taskList.add(task);
    }

}
