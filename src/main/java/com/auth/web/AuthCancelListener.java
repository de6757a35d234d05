/*
 * Dialog button listener that reports result code 1006, with no message or data, through the
 * handler's result listener.
 */
package com.auth.web;

import android.content.DialogInterface;

final class AuthCancelListener implements DialogInterface.OnClickListener {
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		
		handler.resultListener.onResult(1006, null, null);
	}
	
	AuthCancelListener(AuthHandlerImpl handler) {
		
		this.handler = handler;
	}

	final AuthHandlerImpl handler;
}
