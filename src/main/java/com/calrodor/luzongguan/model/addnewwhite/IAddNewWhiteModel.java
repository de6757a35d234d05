/*
 * Contract for starting the white-list screen's router tasks; each method returns at once and
 * reports through the listener. Parameter order varies: startAddDeviceToWhiteTask takes paramMap
 * before the task list, while setPolicy takes it after.
 */
package com.calrodor.luzongguan.model.addnewwhite;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;
import java.util.Map;

public interface IAddNewWhiteModel {
    void setPolicy(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, Map<String,Object> paramMap);
    void startAddDeviceToWhiteTask(Context context, BasicTask.OnTaskListener listener, Map<String,Object> paramMap,List<AsyncTask> asyncTaskList);
    void startFetchAllDevicesTask(Context context,BasicTask.OnTaskListener listener,List<AsyncTask> asyncTaskList, boolean showLoading);
    void startFetchWhiteList(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList);
}
