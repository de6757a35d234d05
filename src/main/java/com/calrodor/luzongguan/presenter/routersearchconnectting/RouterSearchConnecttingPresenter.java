/*
 * Presenter for the connecting screen that creates its view from the given context and forwards
 * the scan list and selected index to it. It holds no state beyond the context and the view.
 */
package com.calrodor.luzongguan.presenter.routersearchconnectting;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.calrodor.luzongguan.view.routersearchconnectting.IRouterSearchConnecttingView;
import com.calrodor.luzongguan.view.routersearchconnectting.RouterSearchConnecttingViewImpl;

import java.util.List;

public class RouterSearchConnecttingPresenter implements IRouterSearchConnecttingPresenter {
    private static final String TAG = "RouterSearchConnecttingPresenter";
    
    private Context context;
    
    private IRouterSearchConnecttingView routerSearchConnecttingView;
    
    public RouterSearchConnecttingPresenter(Context context) {
        this.context = context;
        this.routerSearchConnecttingView = new RouterSearchConnecttingViewImpl(context);
    }

    @Override
    public void initInfo(List<ScanResult> scanList, int position) {
        // The list and index reach the view unchanged; the presenter keeps no reference to them.
        routerSearchConnecttingView.initInfo(scanList, position);
    }

}
