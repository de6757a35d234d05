/*
 * Actions for the PPPoE check page: check, retry, stop, cancel, manual setup.
 */
package com.calrodor.luzongguan.routersearchpppoe;

public interface PppoePresenter {
	void startCheck();
	void retryCheck();
	void stopCheck();
	void cancelDial();
	void setupManually();
}
