package com.calrodor.luzongguan.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.calrodor.luzongguan.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {

    protected Context context;

    /**
     * Every task a subclass starts goes here, so onStop() can cancel them all in one call.
     */
    protected List<AsyncTask> tasks = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        this.context = this.getContext();
        tasks.clear();
    }

    @Override
    public void onStop() {
        AppUtil.cancelAllTasks(tasks);
        super.onStop();
    }

    /**
     * True while the fragment still holds its view, so a host can reuse it.
     */
    public boolean isViewAlive() {
        return getView() != null;
    }
}
