/*
 * Contract for the LAN settings screen: read the current LAN info or write a LanInfo bean, each
 * through a task recorded in taskList.
 */
package com.calrodor.luzongguan.model.lansetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.bean.LanInfo;
import com.calrodor.luzongguan.task.BasicTask;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface ILanSettingModel {

    void startLanInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);

    /**
     * The reflection exceptions arise from turning the bean into a map before the task starts.
     */
    void startLanSetTask(Context context, LanInfo param, BasicTask.OnTaskListener listener, List<AsyncTask> taskList)
            throws InvocationTargetException, IllegalAccessException;
}
