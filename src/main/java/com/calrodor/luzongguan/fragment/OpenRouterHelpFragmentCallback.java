package com.calrodor.luzongguan.fragment;

import android.support.v4.app.Fragment;

/**
 * Handle Fragment callback 
 * 	- NEXT Button
 * 	- IGNORE Button
 * 
 *
 */
public interface OpenRouterHelpFragmentCallback {
	
	/**
	 * Handle NEXT Button click Callback.
	 * @param fragment
	 */
	void doNext(Fragment fragment);
	
	/**
	 * Handle IGNORE Button click Callback.
	 * @param fragment
	 */
	void doIgnore(Fragment fragment);
	
}
