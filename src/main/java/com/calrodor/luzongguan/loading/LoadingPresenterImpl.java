/*
 * Adapts a rotating loading view to the LoadingView calls. Start and stop rotate that view, and
 * its progress bar is handed straight through.
 */
package com.calrodor.luzongguan.loading;

import android.content.Context;
import android.widget.ProgressBar;

import com.calrodor.luzongguan.fragment.RouterSearchLoadingFragment;
import com.calrodor.luzongguan.view.loading.RotateLoadingView;
import com.calrodor.luzongguan.view.loading.RotateLoadingViewImpl;

public class LoadingPresenterImpl implements LoadingView {
    private RotateLoadingView presenter;
    private Context context;
    private RouterSearchLoadingFragment fragment;

    public LoadingPresenterImpl(Context context, RouterSearchLoadingFragment fragment) {
        this.context = context;
        this.fragment = fragment;

        // Built once per presenter from the context and fragment, so every call acts on the same
        // rotating view.
        presenter = new RotateLoadingViewImpl(context, fragment);
    }

    @Override
    public void startLoading() {
        presenter.startRotate();
    }

    @Override
    public void stopLoading() {
        presenter.stopRotate();
    }

    @Override
    public ProgressBar getProgressBar() {
        return presenter.getProgressBar();
    }
}
