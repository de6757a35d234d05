/*
 * Loading screen contract: radar animation control and access to its progress bar.
 */
package com.calrodor.luzongguan.view.routersearchloading;

import android.widget.ProgressBar;

public interface IRouterSearchLoadingView {
    void startLeidaAnimation();

    void stopAnimation();

    ProgressBar getRouterSearchLoadingBar();

}
