/*
 * Contract for starting guest network tasks. Each call reports through the given listener and
 * records the started task in taskList; only the config set also takes a post map as its
 * parameter.
 */
package com.calrodor.luzongguan.model.guestnetwork;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;
import java.util.Map;

public interface IGuestNetworkModel {
    void startGuestNetworkInfoFetchTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);

    void startGuestNetworkConfigSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList, Map<String, Object> post);

    void startWifiCheckSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);
}
