/*
 * Handles page load errors and SSL errors for AuthWebView. A load error reports 1002 to the
 * callback on the UI thread and covers the page with a centered network-failure message that
 * cannot be scrolled away. An SSL error shows a dialog whose buttons decide what happens to the
 * load.
 */
package com.auth.web;

import android.app.AlertDialog;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.auth.resource.ResourceUtil;
import com.auth.sdk.util.AppUtil;

class AuthWebViewClient extends WebViewClient {
	
	// 错误处理
	@Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	
		if (webView.callback != null) {
			// Calls directly when on the main thread; otherwise posts through the main-looper
			// handler that setup created.
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				webView.callback.onFailed("1002");
            } else {
            	webView.handler.post(new FailureNotifier(webView, "1002"));
            }
		}
				
		// The message is added as a child of the WebView itself. It covers the content with a
		// white background, and its text is pushed 100 dp down.
		TextView message = new TextView(webView.context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
																	   ViewGroup.LayoutParams.MATCH_PARENT);
		message.setLayoutParams(params);
		
		int resId = ResourceUtil.getResourceId(webView.context, "string", "auth_failed_network");		
		String value = webView.context.getString(resId);
		message.setText(value);
		
		message.setTextColor(Color.parseColor("#333333"));
		message.setBackgroundColor(Color.WHITE);
		message.setGravity(Gravity.CENTER_HORIZONTAL);
		message.setPadding(0, AppUtil.dpToPx(webView.context, 100.0F), 0, 0);

		// Scroll bars are hidden and move gestures are swallowed so that the overlay stays in
		// place.
		webView.webView.setVerticalScrollBarEnabled(false);
		webView.webView.setHorizontalScrollBarEnabled(false);
		webView.webView.setOnTouchListener(new MoveTouchBlocker(webView));
		webView.webView.addView(message);
    }
	
	// SSL证书出错时提示用户并取消加载
	@Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		
		// All four strings come from the host app's resources, and a missing one makes getString
		// throw.
		int id = ResourceUtil.getResourceId(webView.context, "string", "auth_ssl_title");
		String title = webView.context.getString(id);        
		
		id = ResourceUtil.getResourceId(webView.context, "string", "auth_ssl_msg");
		String message = webView.context.getString(id);        
        
		id = ResourceUtil.getResourceId(webView.context, "string", "auth_ssl_continue");
		String proceed = webView.context.getString(id);        
        
		id = ResourceUtil.getResourceId(webView.context, "string", "auth_ssl_cancel");
		String cancel = webView.context.getString(id);        
		
        AlertDialog.Builder builder = new AlertDialog.Builder(webView.context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Both buttons use SslCancelListener, so the load is cancelled whichever button is tapped.
        builder.setPositiveButton(proceed, new SslCancelListener(this, handler));
        builder.setNegativeButton(cancel, new SslCancelListener(this, handler));
        builder.create().show();
    }
	
	AuthWebViewClient(AuthWebView webView) {
		
		super();		
		this.webView = webView;
	}
	
	final AuthWebView webView;
}
