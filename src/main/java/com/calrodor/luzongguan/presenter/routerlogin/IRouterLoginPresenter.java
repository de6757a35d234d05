/*
 * Actions a router login screen forwards to its presenter, plus access to its error area.
 */
package com.calrodor.luzongguan.presenter.routerlogin;

import android.view.ViewGroup;

/**
 * Presenter Interface For RouterLoginPresenter
 */
public interface IRouterLoginPresenter {
    void doLogin();
    ViewGroup getErrorLayer();
    void doRegist();
    void doAccountLogin();
}
