/*
 * Writes debug logs, prefixing every tag with "MatrixLib:" so all library messages share one
 * filter.
 */
package com.gallarel.lib.util;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag,String content){
        tag = "MatrixLib:"+tag;
        Log.d(tag,content);
    }
}
