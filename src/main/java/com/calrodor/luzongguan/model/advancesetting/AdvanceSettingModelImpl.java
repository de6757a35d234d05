/*
 * Starts router maintenance requests, namely reboot, recovery, system-info read and upgrade check.
 * Each one runs as a fresh task on AsyncTask's shared thread pool, with the caller's listener
 * attached and the task appended to the caller's list. None of these tasks is given parameters.
 * The class keeps no state, so calling startRebootTask twice sends two independent tasks.
 */
package com.calrodor.luzongguan.model.advancesetting;

import android.content.Context;
import android.os.AsyncTask;

import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.CheckRouterUpgradeTask;
import com.calrodor.luzongguan.task.RouterRebootTask;
import com.calrodor.luzongguan.task.RouterRecoveryTask;
import com.calrodor.luzongguan.task.SystemInfoGetTask;

import java.util.List;

public class AdvanceSettingModelImpl implements IAdvanceSettingModel {

    @Override
    public void startRebootTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList) {
        RouterRebootTask rebootTask = new RouterRebootTask(context);
        rebootTask.setOnTaskListener(listener);
        rebootTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        asyncTaskList.add(rebootTask);
    }

    @Override
    public void startRecoveryTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList) {
        RouterRecoveryTask recoveryTask = new RouterRecoveryTask(context);
        recoveryTask.setOnTaskListener(listener);
        recoveryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        asyncTaskList.add(recoveryTask);
    }

    /**
     * Loading is forced off for the system-info read, while startCheckRouterUpgradeTask lets the
     * caller choose, and reboot and recovery keep the task's default.
     */
    @Override
    public void startRouterSystemInfoGetTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList) {
        SystemInfoGetTask systemInfoGetTask = new SystemInfoGetTask(context);
        systemInfoGetTask.setOnTaskListener(listener);
        systemInfoGetTask.setShowLoading(false);
        systemInfoGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        asyncTaskList.add(systemInfoGetTask);
    }

    /**
     * A new task is built on every call because an AsyncTask instance can be executed only once.
     */
    @Override
    public void startCheckRouterUpgradeTask(Context context, BasicTask.OnTaskListener listener, List<AsyncTask> asyncTaskList, boolean showLoading) {
        CheckRouterUpgradeTask routerUpgradeTask = new CheckRouterUpgradeTask(context);
        routerUpgradeTask.setOnTaskListener(listener);
        routerUpgradeTask.setShowLoading(showLoading);
        routerUpgradeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        asyncTaskList.add(routerUpgradeTask);
    }
}
