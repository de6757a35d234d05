/*
 * Callback taking an integer result code, an optional message and an optional object.
 */
package com.auth.log;

public interface ResultListener {
		
	void onResult(int code, String message, Object obj);
}
