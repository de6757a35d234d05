/*
 * Declares the reset action for the already-initialized router search screen, carried out through
 * a listener the fragment supplies.
 */
package com.calrodor.luzongguan.presenter.routersearchalreadyinitialized;

import com.calrodor.luzongguan.fragment.RouterSearchAlreadyInitializedFragment;

/**
 * Presenter Interface For RouterSearchAlreadyInitialized
 */
public interface IRouterSearchAlreadyInitializedPresenter {
    void doRouterReset(RouterSearchAlreadyInitializedFragment.ResetListener routerSearchAlreadyInitializedFragmentCallback);
}
