/*
 * Presenter for the automatic-check error screen that turns its three user actions into calls on a
 * view it builds itself or on the fragment's listener. Help and ignore go to the view. Retry goes
 * only to the listener, so whatever retrying means is decided by whoever supplied it.
 */
package com.calrodor.luzongguan.presenter.routersearchautocheckerror;

import android.content.Context;

import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckErrorFragment;
import com.calrodor.luzongguan.view.routersearchautocheckerror.IRouterSearchAutoCheckErrorView;
import com.calrodor.luzongguan.view.routersearchautocheckerror.RouterSearchAutoCheckErrorViewImpl;

public class RouterSearchAutoCheckErrorPresenter implements IRouterSearchAutoCheckErrorPresenter {
    
    private Context context;
    
    private IRouterSearchAutoCheckErrorView routerSearchAutoCheckErrorView;
    
    private RouterSearchAutoCheckErrorFragment.AutoCheckErrorListener callback;
    
    public RouterSearchAutoCheckErrorPresenter(Context context, RouterSearchAutoCheckErrorFragment.AutoCheckErrorListener callback) {
        this.context = context;
        this.callback = callback;
        // The view is created here from the same context, so each presenter gets its own view
        // instance.
        this.routerSearchAutoCheckErrorView = new RouterSearchAutoCheckErrorViewImpl(context);
    }

    @Override
    public void showHelp() {
        routerSearchAutoCheckErrorView.jumpToHelp();
    }

    @Override
    public void doIgnore() {
        routerSearchAutoCheckErrorView.jumpToGuideFinishSettingPage();
    }

    @Override
    public void doRetry() {
        // With a null listener, retry does nothing.
        if (callback != null) {
            callback.wanPortAutoCheckError();
        }
    }

}
