/*
 * Declares starting and stopping a loading animation and access to its progress bar.
 */
package com.calrodor.luzongguan.loading;

import android.widget.ProgressBar;

public interface LoadingView {
    void startLoading();
    void stopLoading();
    ProgressBar getProgressBar();
}
