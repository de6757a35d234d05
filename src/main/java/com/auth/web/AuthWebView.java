/*
 * Web login view: a FrameLayout that stacks a WebView and a thin progress bar, loads the login
 * page with the app's parameters and reports the outcome to an AuthCallback. setup must run once
 * after construction. It creates the main-thread Handler that JsBridge and AuthWebViewClient use
 * to deliver callbacks on the UI thread. It also wires ProgressChromeClient to the progress bar
 * and exposes JsBridge to the page as the JavaScript object client. The callback is set
 * separately, and every notification path checks it for null.
 */
package com.auth.web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.auth.resource.AuthCallback;
import com.auth.resource.ResourceUtil;
import com.auth.sdk.util.AppUtil;

public class AuthWebView extends FrameLayout {

	// 登录、授权、支付回调接口
	AuthCallback callback;
	
	/**
	 * Package-private, so instances come from AuthFactory.createWebView.
	 */
	AuthWebView(Context context) {
		
		super(context);		
		this.context = context;
	}
	
	public void setup(AuthParams params) {
		
		this.params = params;
		
		Context appContext = context.getApplicationContext();
		
		// Bound to the main looper so that posts from background threads run on the UI thread.
		handler = new Handler(Looper.getMainLooper());
				
		webView = new WebView(context);
		webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
																  ViewGroup.LayoutParams.MATCH_PARENT));
		
		// 资源文件
		int layoutId = ResourceUtil.getResourceId(appContext, "layout", "auth_progressbar");		
		LayoutInflater inflater = LayoutInflater.from(context);		
		// Inflated without a parent, so its layout params are set explicitly below: full width and
		// 4 dp high.
		progressBar = (ProgressBar) inflater.inflate(layoutId, null);		
		FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
																 AppUtil.dpToPx(context, 4.0F));
		progressBar.setLayoutParams(barParams);
       	     
		// Added after the WebView so that the progress bar draws on top of it.
		addView(webView);
        addView(progressBar);
        
        progressBar.setVisibility(VISIBLE);
        
        webView.setWebChromeClient(new ProgressChromeClient(this));
                        
        // Start of android.webkit.WebSettings
        final WebSettings settings = webView.getSettings();       
        // 是否支持HTTP与HTTPS混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    			
            	// From Lollipop, HTTP resources on an HTTPS page are blocked.
            	settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }        
        settings.setLoadsImagesAutomatically(true);             // 是否开始时自动加载图片
        settings.setJavaScriptEnabled(true);                    // 是否执行JavaScript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 是否由JavaScript打开窗口
        // A null user agent restores the WebView default.
        settings.setUserAgentString(null);                      // 用户代理
        settings.setDefaultTextEncodingName("UTF-8");           // 默认的文本编码名称
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);       // 不使用缓存
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLightTouchEnabled(false);                   // 是否激活高亮链接
        settings.setSaveFormData(false);                        // 是否保存表单数据
        settings.setSavePassword(false);                        // 是否保存密码
        settings.setNeedInitialFocus(false);
        settings.setSupportMultipleWindows(true);               // 支持多窗口
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);                  // 启用内置缩放控件
        settings.setSupportZoom(false);                         // 是否支持缩放
        settings.setUseWideViewPort(true);                      // 是否使用WideViewport
        settings.setAllowFileAccess(true);                      // 是否可以访问文件
        settings.setAppCacheEnabled(true);                      // 是否启用应用缓存
        settings.setDatabaseEnabled(true);                      // 是否启用HTML5数据库
        settings.setDomStorageEnabled(true);                    // 是否应用HTML5本地Dom存储
        settings.setGeolocationEnabled(true);                   // 是否可以有地理定位
        // End  of android.webkit.WebSettings 
        
        // JavaScript桥接
        webView.addJavascriptInterface(new JsBridge(this), "client");        
        
        // 登录、授权、支付页面地址
        String url = "https://sso.auth-service.example/sso/reg/fill_mobile.do?";
        // html页面拼装请求参数
        String part = "";
        
		// Parameters are appended only when both appId and scope are present; otherwise the base
		// address loads with no query. appId and scope go in raw, while name and icon are
		// URI-encoded. For example, appId 42, scope s and appName "My App" give
		// thirdAppId=42&scope=s&appName=My%20App.
		if (this.params != null) {
			if (!TextUtils.isEmpty(this.params.appId) && !TextUtils.isEmpty(this.params.scope)) {
				StringBuilder query = new StringBuilder();				
				query.append("thirdAppId=" + this.params.appId);					
				query.append("&scope=" + this.params.scope);				
				
				if (!TextUtils.isEmpty(this.params.appName)) {
					query.append("&appName=" + Uri.encode(this.params.appName));
				}				
				if (!TextUtils.isEmpty(this.params.appIcon)) {
					query.append("&appIcon=" + Uri.encode(this.params.appIcon));
				}
				part = query.toString();				
			}
		}
		
		url = url + part;		
        webView.loadUrl(url);
        
        // Installs error and SSL handling for this view.
        webView.setWebViewClient(new AuthWebViewClient(this));
	}
	
	public void setAuthorizationCallback(AuthCallback callback) {
		
		this.callback = callback;
	}
	
	// 控件们
	Context context;
	WebView webView;
	Handler handler;
	ProgressBar progressBar;
	private AuthParams params;
	/**
	 * Created lazily by ProgressChromeClient and then reused, so a pending hide can be cancelled
	 * by reference.
	 */
	Runnable hideProgressTask;
}
