/*
 * Forwards a reset request straight to the fragment's ResetListener; it holds no state and creates
 * no model or view.
 */
package com.calrodor.luzongguan.presenter.routersearchalreadyinitialized;

import com.calrodor.luzongguan.fragment.RouterSearchAlreadyInitializedFragment;

/**
 * Presenter For RouterSearchAlreadyInitialized
 */
public class RouterSearchAlreadyInitializedPresenter implements IRouterSearchAlreadyInitializedPresenter {
    public RouterSearchAlreadyInitializedPresenter() {

    }

    @Override
    public void doRouterReset(RouterSearchAlreadyInitializedFragment.ResetListener routerSearchAlreadyInitializedFragmentCallback) {
        // A null listener turns the reset into a silent no-op.
        if (routerSearchAlreadyInitializedFragmentCallback != null) {
            routerSearchAlreadyInitializedFragmentCallback.rotuerReset();
        }
    }
}
