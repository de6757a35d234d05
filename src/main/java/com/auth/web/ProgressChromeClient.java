/*
 * Mirrors WebView load progress on the view's progress bar, and hides the bar 500 ms after
 * progress reaches 100.
 */
package com.auth.web;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
	
	@Override
    public void onProgressChanged(WebView view, int newProgress) {
        
		authView.progressBar.setProgress(newProgress);
		// Progress below 100 within that delay, for example 10 arriving after 100, cancels the
		// pending hide and shows the bar again.
		if (newProgress >= 100) {
			if (authView.hideProgressTask == null) {
				authView.hideProgressTask = new HideProgressTask(this);
			}			
			authView.progressBar.postDelayed(authView.hideProgressTask, 500);
		} else {
			authView.progressBar.removeCallbacks(authView.hideProgressTask);
			authView.progressBar.setVisibility(View.VISIBLE);
		}
    }
	
	ProgressChromeClient(AuthWebView webView) {
		
		super();	
		this.authView = webView;
	}	
	
	final AuthWebView authView;	
}
