/*
 * Runnable that delivers a failure code to the view's callback when it is posted to the
 * main-thread handler.
 */
package com.auth.web;

class FailureNotifier implements Runnable {
	
	@Override
    public void run() {
        // Reads the callback at run time; the callers checked it for null before posting.
        webView.callback.onFailed(message);
    }	
	
	FailureNotifier(AuthWebView webView, String message) {
		
		this.webView = webView;
		this.message = message;
	}
	
	final AuthWebView webView;	
	private final String message;
}
