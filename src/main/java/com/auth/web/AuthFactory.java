package com.auth.web;

import android.app.Activity;

public class AuthFactory {

	public static AuthHandler createHandler(Activity activity) {
		
		AuthHandler handler = new AuthHandlerImpl(activity);		
		return handler;
	}
	
	public static AuthWebView createWebView(Activity activity) {
		
		AuthWebView webView = new AuthWebView(activity);		
		return webView;
	}
}
