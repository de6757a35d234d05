/*
 * Fetches the Wi-Fi blacklist, with or without a loading indicator, and removes a device from it
 * using post data built by the caller. Each call records its task in taskList.
 */
package com.calrodor.luzongguan.model.wifidevicesmanagement;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;
import java.util.Map;

public interface IWifiBlackListFragmentModel {

    void startFetchBlackListTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList, boolean showLoading);

    void  startRemoveDeviceFromBlackListTask(Context context, BasicTask.OnTaskListener listener, Map<String, Object> postData, List<AsyncTask> taskList);
}
