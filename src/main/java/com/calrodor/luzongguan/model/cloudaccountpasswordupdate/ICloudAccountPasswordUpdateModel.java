/*
 * Contract for starting the cloud-account password update; the call returns immediately and the
 * outcome reaches the listener.
 */
package com.calrodor.luzongguan.model.cloudaccountpasswordupdate;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;
import java.util.Map;

public interface ICloudAccountPasswordUpdateModel {
    public void startCloudAccountPasswordInfoSetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, Map<String,Object> paramMap);
}
