/*
 * Runnable that hands the login data string to the view's callback onSuccess when it is posted to
 * the main-thread handler.
 */
package com.auth.web;

class SuccessNotifier implements Runnable {
	
	@Override
    public void run() {
        webView.callback.onSuccess(message);
    }	
	
	SuccessNotifier(AuthWebView webView, String message) {
		
		this.webView = webView;
		this.message = message;
	}
	
	final AuthWebView webView;	
	private final String message;
}
