package com.calrodor.luzongguan.fragment;

import android.support.v4.app.Fragment;

/**
 * RouterResetHelpFragment's callback interface.
 * 
 *
 */
public interface RouterResetHelpFragmentCallback {
	
	/**
	 * Go NEXT callback function.
	 * @param fragment
	 */
	void doNext(Fragment fragment);
	
	/**
	 * Called when the IGNORE button is clicked, with the fragment that raised it.
	 */
	void doIgnore(Fragment fragment);
}
