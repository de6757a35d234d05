package com.calrodor.luzongguan.routerlogin;

/**
 * Contract for the router login screen: the login action plus two lifecycle hooks.
 */
public interface RouterLoginPresenter {
	void login();
	void onResume();
	void onPause();
}
