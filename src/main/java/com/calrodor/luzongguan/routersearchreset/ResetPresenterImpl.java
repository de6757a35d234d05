/*
 * Passes resetRouter on to the given listener's rotuerReset callback, doing nothing when the
 * listener is null.
 */
package com.calrodor.luzongguan.routersearchreset;

import com.calrodor.luzongguan.fragment.RouterSearchAlreadyInitializedFragment;

public class ResetPresenterImpl implements ResetPresenter {

	@Override
	public void resetRouter(RouterSearchAlreadyInitializedFragment.ResetListener listener) {
		if(listener != null) {
			listener.rotuerReset();
		}
	}

}
