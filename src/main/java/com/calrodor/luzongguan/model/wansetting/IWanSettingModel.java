/*
 * Pairs a WAN settings save with a WAN settings read, both reporting through the listener and
 * adding their task to taskList. The save declares InvocationTargetException and
 * IllegalAccessException, which callers must handle.
 */
package com.calrodor.luzongguan.model.wansetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.task.BasicTask;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface IWanSettingModel {

    /**
     * 提交信息保存
     */
    void startWanInfoSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList, WanInfo wanInfo) throws InvocationTargetException, IllegalAccessException;
    /**
     * Reads the current WAN settings without sending any parameters.
     */
    void startWanInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);
}
