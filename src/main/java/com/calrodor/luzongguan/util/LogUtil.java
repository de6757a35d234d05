/*
 * Sends debug-level log lines, prefixing every tag with a fixed marker.
 */
package com.calrodor.luzongguan.util;

import android.util.Log;

public class LogUtil {

    public static void debug(String tag, String text) {
        Log.d("MatrixLogUtil:"+tag, text);
    }
}
