/*
 * Starts the PPPoE WAN info fetch; results arrive through the listener and the started task joins
 * taskList.
 */
package com.calrodor.luzongguan.model.wansetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;

import java.util.List;

public interface IWanPppoeSettingFragmentModel {

    void startWanPppoeInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> taskList);

}
