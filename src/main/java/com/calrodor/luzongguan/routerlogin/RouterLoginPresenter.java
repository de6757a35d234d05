package com.calrodor.luzongguan.routerlogin;

/**
 * Contract for the router login screen: the login action plus the register and cloud-account login jumps.
 */
public interface RouterLoginPresenter {
	void login();
	void register();
	void accountLogin();
}
