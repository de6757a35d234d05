/*
 * Runnable that hides the view's progress bar, which it reaches through the chrome client that
 * schedules it.
 */
package com.auth.web;

import android.view.View;

class HideProgressTask implements Runnable {

	@Override
	public void run() {
		
		chromeClient.authView.progressBar.setVisibility(View.GONE);
	}

	HideProgressTask(ProgressChromeClient client) {
		
		chromeClient = client;
	}
	
	final ProgressChromeClient chromeClient;
	
}
