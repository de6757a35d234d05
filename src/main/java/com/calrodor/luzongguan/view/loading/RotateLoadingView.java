package com.calrodor.luzongguan.view.loading;

import android.widget.ProgressBar;

/**
 * Exposes the search progress bar and the radar rotation.
 */
public interface RotateLoadingView {
    ProgressBar getProgressBar();
    void startRotate();
    void stopRotate();
}
