/*
 * Relays each button action to the matching NotFoundListener method: help for open and retry for
 * retry. A null listener makes either call do nothing.
 */
package com.calrodor.luzongguan.presenter.routersearchnotfound;

import com.calrodor.luzongguan.fragment.RouterSearchNotFoundFragment;

public class RouterSearchNotFoundPresenter implements
		IRouterSearchNotFoundPresenter {
	private static final String TAG = "RouterSearchNotFoundPresenter";

	@Override
	public void doOpenRouter(RouterSearchNotFoundFragment.NotFoundListener callback) {
		if (callback != null) {
			callback.openRouterHelp();
		}
	}

	@Override
	public void doRetry(RouterSearchNotFoundFragment.NotFoundListener callback) {
		if (callback != null) {
			callback.doNotFoundRetry();
		}
	}

}
