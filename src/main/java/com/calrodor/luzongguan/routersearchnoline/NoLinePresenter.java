/*
 * Actions for the no-line error page: help or manual setup.
 */
package com.calrodor.luzongguan.routersearchnoline;

public interface NoLinePresenter {
	void startCheck();
	void notifySettingByHand();
}
