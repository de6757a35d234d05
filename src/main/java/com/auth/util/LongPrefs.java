/*
 * Reads and writes a single long in a named SharedPreferences file, which is opened in private
 * mode (0).
 */
package com.auth.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LongPrefs {

	// 从SP文件里获取长整型
	public static long getLong(final Context context, final String prefName,
            				   final String key, final long def) {
		
		SharedPreferences settings = context.getSharedPreferences(prefName, 0);
		return settings.getLong(key, def);
    }
	
	// 将长整型存到SP
	public static boolean putLong(final Context context, final String prefName, 
    							final String key, final long value) {				
		
		SharedPreferences settings = context.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);	
		// commit writes synchronously and returns false if the write failed, so callers can detect
		// a lost download ID.
		return editor.commit();
	}

}
