/*
 * Starts one network task per call on AsyncTask's thread pool, attaches the given callback, and
 * then appends the started task to the caller's list. The three methods that take no map are
 * runPrimary, runSecondary and runTertiary; they start GetWifiAclPolicyTask, BandwidthGetTask and
 * BlacklistGetTask, and each passes false to setShowDialog. The five map-taking methods leave that
 * setting alone and forward the map as the only execute argument. Because every task goes to the
 * thread pool, tasks started by successive calls are not ordered against each other.
 */
package com.calrodor.luzongguan.model.device;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.AddWifiBlacklistTask;
import com.calrodor.luzongguan.task.BandwidthGetTask;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.BlacklistGetTask;
import com.calrodor.luzongguan.task.GetWifiAclPolicyTask;
import com.calrodor.luzongguan.task.RealtimeRateTask;
import com.calrodor.luzongguan.task.RemoveBandwidthTask;
import com.calrodor.luzongguan.task.RemoveBlacklistTask;
import com.calrodor.luzongguan.task.SetBandwidthTask;

import java.util.List;
import java.util.Map;

public class BatchTaskRunner implements BatchTaskHandler{

    @Override
    public void runPrimary(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList){

        GetWifiAclPolicyTask getTask = new GetWifiAclPolicyTask(context);
        getTask.setListener(listener);
        // Passing false here is shared by all three no-argument methods in this class; no
        // map-taking method calls setShowDialog.
        getTask.setShowDialog(false);
        getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        taskList.add(getTask);
    }

    @Override
    public void runSecondary(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList){

        // This starts the same task class as NetworkTaskRunner.runSingleSecondary, but here
        // setShowDialog is also set to false, which that method does not do.
        BandwidthGetTask task = new BandwidthGetTask(context);
        task.setListener(listener);
        task.setShowDialog(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        taskList.add(task);
    }

    @Override
    public void runPrimaryWithParams(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params){

        AddWifiBlacklistTask addTask = new AddWifiBlacklistTask(context);
        addTask.setListener(listener);
        // The map is the single varargs element handed to the task; a null map is passed on
        // unchanged as that element.
        addTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        taskList.add(addTask);
    }
    @Override
    public void runSecondaryWithParams(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params){

        RemoveBlacklistTask removeTask = new RemoveBlacklistTask(context);
        removeTask.setListener(listener);
        // Works like runPrimaryWithParams but starts RemoveBlacklistTask, so the two methods send
        // the same kind of map to different tasks.
        removeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        taskList.add(removeTask);
    }

    @Override
    public void runTertiary(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList){

        BlacklistGetTask getTask = new BlacklistGetTask(context);
        getTask.setListener(listener);
        getTask.setShowDialog(false);
        getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        taskList.add(getTask);
    }

    @Override
    public void runTertiaryWithParams(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params){

        // Starts the same task class as NetworkTaskRunner.runSingleWithParams, with the same
        // listener wiring and executor.
        RemoveBandwidthTask delTask = new RemoveBandwidthTask(context);
        delTask.setListener(listener);
        delTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        taskList.add(delTask);
    }

    @Override
    public void runQuaternary(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params){

        // Starts the same task class as NetworkTaskRunner.runSingleSecondaryWithParams; the map is
        // forwarded unchanged.
        SetBandwidthTask task = new SetBandwidthTask(context);
        task.setListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        taskList.add(task);
    }

    @Override
    public void runQuinary(Context context, BaseNetworkTask.ResultCallback listener, List<AsyncTask> taskList, Map<String, Object> params){

        // Each call builds and starts a new RealtimeRateTask. Calling this repeatedly therefore
        // adds one more started task to the list each time.
        RealtimeRateTask realTask = new RealtimeRateTask(context);
        realTask.setListener(listener);
        realTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        // Appending comes last, so the list only ever gains tasks that executeOnExecutor has
        // already accepted.
        taskList.add(realTask);
    }
}
