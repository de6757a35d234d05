/*
 * Turns a result code and message into an AuthResult for the current flow type, and sends it to
 * params.returnTo through AuthResult.send.
 */
package com.auth.web;

import com.auth.sdk.message.AuthResult;
import com.auth.log.ResultListener;

final class ResultForwarder implements ResultListener {
	
	@Override
	public final void onResult(int code, String message, Object obj) {
		
		// Reads handler.params, which start sets. The message fills both the message and data
		// fields.
		AuthResult result = new AuthResult(handler.params.type);

		result.message = message;
		result.data = message;
	    result.code = code;

	    AuthResult.send(handler.activity, handler.params.returnTo, result);
	}

	ResultForwarder(AuthHandlerImpl handler) {
		
		this.handler = handler;
	}
	
	final AuthHandlerImpl handler;	
}
