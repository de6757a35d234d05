/*
 * Single action that asks a supplied listener to reset the router.
 */
package com.calrodor.luzongguan.routersearchreset;

import com.calrodor.luzongguan.fragment.RouterSearchAlreadyInitializedFragment;

public interface ResetPresenter {
	void resetRouter(RouterSearchAlreadyInitializedFragment.ResetListener listener);
}
