/*
 * Dialog button listener that dismisses the dialog and calls proceed on the SslErrorHandler,
 * letting the WebView continue loading despite the certificate error.
 */
package com.auth.web;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        handler.proceed();		
    }
	
	SslProceedListener(AuthWebViewClient client, SslErrorHandler handler) {
		
		this.client = client;
		this.handler = handler;
	}
	
	final AuthWebViewClient client;	
	private final SslErrorHandler handler;	
}
