/*
 * Presenter for the no-line error screen. Help is handled by a view it creates from the given
 * context. Ignore is handed back to the fragment's listener as a request for manual setup. It
 * keeps no state that changes between calls and only forwards.
 */
package com.calrodor.luzongguan.presenter.routersearchautochecknolineerror;

import android.content.Context;

import com.calrodor.luzongguan.fragment.RouterSearchAutoCheckNoLineErrorFragment;
import com.calrodor.luzongguan.view.routersearchautochecknolineerror.IRouterSearchAutoCheckNoLineErrorView;
import com.calrodor.luzongguan.view.routersearchautochecknolineerror.RouterSearchAutoCheckNoLineErrorViewImpl;

public class RouterSearchAutoCheckNoLineErrorPresenter implements IRouterSearchAutoCheckNoLineErrorPresenter {

    private Context context;
    
    private RouterSearchAutoCheckNoLineErrorFragment.NoLineErrorListener callback;
    
    private IRouterSearchAutoCheckNoLineErrorView routerSearchAutoCheckNoLineErrorView;
    
    public RouterSearchAutoCheckNoLineErrorPresenter(Context context, RouterSearchAutoCheckNoLineErrorFragment.NoLineErrorListener callback) {
        this.context = context;
        this.callback = callback;
        // Built from the stored context after it is assigned, so the field and the view use the
        // same Context.
        this.routerSearchAutoCheckNoLineErrorView = new RouterSearchAutoCheckNoLineErrorViewImpl(this.context);
    }
    
    @Override
    public void showHelp() {
        routerSearchAutoCheckNoLineErrorView.jumpToHelp();
    }
    
    @Override
    public void doIgnore() {
        // Without a listener, ignore does nothing on this screen.
        if (callback != null) {
            callback.wanPortNoneLineForSettingByHand();
        }
    }

}
