/*
 * Public entry point for building the handler and the web view, whose constructors are
 * package-private.
 */
package com.auth.web;

import android.app.Activity;

public class AuthFactory {

	public static AuthHandler createHandler(Activity activity) {
		
		return new AuthHandlerImpl(activity);
	}
	
	public static AuthWebView createWebView(Activity activity) {
		
		return new AuthWebView(activity);
	}
}
