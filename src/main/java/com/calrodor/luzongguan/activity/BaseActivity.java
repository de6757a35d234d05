package com.calrodor.luzongguan.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calrodor.luzongguan.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: context is the activity itself, every task a screen starts goes into
 * taskList and is cancelled in onDestroy, and the screen is kept in CalroDorApplication.taskList
 * while it lives so AppUtil can finish it.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;

    protected List<AsyncTask> taskList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppUtil.addActivityToTaskList(this);
    }

    @Override
    protected void onDestroy() {
        AppUtil.cancelAllTasks(taskList);
        CalroDorApplication.taskList.remove(this);
        super.onDestroy();
    }
}
