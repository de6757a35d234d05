/*
 * Actions for the automatic DHCP check page, including PPPoE and manual setup.
 */
package com.calrodor.luzongguan.routersearchdhcp;

public interface DhcpCheckPresenter {
	void startCheck();
	void retryCheck();
	void stopCheck();
	void dialPppoe();
	void setupManually();
}
