/*
 * Presenter contract for the router-not-found screen: each action is handed to the fragment's
 * NotFoundListener.
 */
package com.calrodor.luzongguan.presenter.routersearchnotfound;

import com.calrodor.luzongguan.fragment.RouterSearchNotFoundFragment;

public interface IRouterSearchNotFoundPresenter {
	void doOpenRouter(RouterSearchNotFoundFragment.NotFoundListener callback);
	
	void doRetry(RouterSearchNotFoundFragment.NotFoundListener callback);
}
