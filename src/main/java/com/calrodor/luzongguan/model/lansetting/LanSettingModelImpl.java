/*
 * Starts the LAN info read and write tasks on AsyncTask's shared thread pool, reporting to the
 * caller's listener and recording each task in taskList.
 */
package com.calrodor.luzongguan.model.lansetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.bean.LanInfo;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.LanInfoGetTask;
import com.calrodor.luzongguan.task.LanInfoSetTask;
import com.calrodor.luzongguan.util.AppUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class LanSettingModelImpl implements ILanSettingModel {

    @Override
    public void startLanInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) {
        LanInfoGetTask task = new LanInfoGetTask(context);
        task.setOnTaskListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        taskList.add(task);
    }

    @Override
    public void startLanSetTask(Context context, LanInfo param, BasicTask.OnTaskListener listener, List<AsyncTask> taskList) throws InvocationTargetException, IllegalAccessException {
        LanInfoSetTask task = new LanInfoSetTask(context);
        task.setOnTaskListener(listener);
        // AppUtil.toGetterMap is evaluated before executeOnExecutor is called. If it throws, the
        // task never runs and is never added to taskList, although its listener has already been
        // set.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtil.toGetterMap(param));

        taskList.add(task);
    }

}
