/*
 * Exposed to the login page as the JavaScript object client. The page passes its login result
 * string to webAuthorLogin, which forwards it to the view's callback on the UI thread.
 */
package com.auth.web;

import android.os.Looper;
import android.webkit.JavascriptInterface;

public class JsBridge {
	
	@JavascriptInterface
    public void webAuthorLogin(String message) {
		
		// A null message, or one of 10 characters or fewer such as "abc", fails with 1001. A
		// message of 11 or more characters is treated as success data.
		if (message == null || message.length() <= 10) {
			
			if (webView.callback != null) {
				// Bridge methods are invoked on a WebView background thread, so the result is
				// normally posted to the main handler.
				if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
					webView.callback.onFailed("1001");
                } else {
                	webView.handler.post(new FailureNotifier(webView, "1001"));
                }
			}
			
		} else {
			
			if (webView.callback != null) {
				if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
					webView.callback.onSuccess(message);
                } else {
                	webView.handler.post(new SuccessNotifier(webView, message));
                }
			}			
		}		
    }
	
    public JsBridge(AuthWebView webView) {
    	
		this.webView = webView;
	}
    
    final AuthWebView webView;
}
