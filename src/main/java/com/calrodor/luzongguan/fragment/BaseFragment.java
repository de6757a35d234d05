package com.calrodor.luzongguan.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.l;

import com.calrodor.luzongguan.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends l {

    protected Context context;

    /**
     * Every task a subclass starts goes here, so d() can cancel them all in one call.
     */
    protected List<AsyncTask> tasks = new ArrayList<>();

    @Override
    public void p() {
        super.p();
        this.context = this.h();
        tasks.clear();
    }

    @Override
    public void d() {
        AppUtil.cancelAllTasks(tasks);
        super.d();
    }
}
