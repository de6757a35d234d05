/*
 * Contract for the guest network settings screen: one call that starts a config set task with a
 * post map.
 */
package com.calrodor.luzongguan.model.guestnetworksetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;
import java.util.Map;

public interface IGuestNetworkSettingModel {

    void startGuestNetworkConfigSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList, Map<String, Object> post);
}
