/*
 * Actions for the WAN-port error page: check, stop and report.
 */
package com.calrodor.luzongguan.routersearcherror;

public interface ErrorPresenter {
	void startCheck();
	void stopCheck();
	void notifyWanPortError();
}
