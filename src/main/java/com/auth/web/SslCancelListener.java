/*
 * Dialog button listener that dismisses the dialog and then calls cancel on the SslErrorHandler,
 * so the WebView stops loading the page with the certificate error.
 */
package com.auth.web;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        handler.cancel();		
    }
	
	SslCancelListener(AuthWebViewClient client, SslErrorHandler handler) {
		
		this.client = client;
		this.handler = handler;
	}
	
	final AuthWebViewClient client;	
	private final SslErrorHandler handler;	
}
