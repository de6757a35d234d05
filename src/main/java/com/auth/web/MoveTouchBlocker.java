/*
 * Touch listener that consumes ACTION_MOVE events so the view cannot be dragged or scrolled. It
 * returns false for taps and all other actions, which lets them through.
 */
package com.auth.web;

import android.view.MotionEvent;
import android.view.View;

class MoveTouchBlocker implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		} else {
			return false;
		}
	}
	
	MoveTouchBlocker(AuthWebView webView) {
		
		this.webView = webView;
	}
	
	final AuthWebView webView;

}
