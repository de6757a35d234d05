/*
 * Reads the Wi-Fi access-control policy, adds the current device to the whitelist, and switches
 * the policy to white or black mode.
 */
package com.calrodor.luzongguan.model.wifidevicesmanagement;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;
import java.util.Map;

public interface IWifiDevicesManagementModel {

    void startWifiAclPolicyInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);

    /**
     * Each write method takes a post map built by the caller as its request data.
     */
    void addCurrentDeviceToWhiteList(Context context, BasicTask.OnTaskListener listener, Map<String, Object> post, List<AsyncTask> taskList);

    void doEnableWhiteModeTask(Context context, BasicTask.OnTaskListener listener, Map<String, Object> post, List<AsyncTask> taskList);

    void startBlackModeEnableTask(Context mContext, BasicTask.OnTaskListener mOnTaskListener, Map<String, Object> post, List<AsyncTask> taskList);
}
