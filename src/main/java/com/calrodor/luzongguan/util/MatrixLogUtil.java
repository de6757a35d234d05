/*
 * Static wrappers over android.util.Log that prefix the caller-given name with a fixed tag, at
 * debug and error levels.
 */
package com.calrodor.luzongguan.util;

import android.util.Log;

public class MatrixLogUtil {
	private static final String TAG = "MatrixLogUtil:";
	/**
	 * 状态log
	 */
	public static void DEBUG(String activityName, String msg) {
		Log.d(TAG + activityName, msg);
	}

	/**
	 * 错误log
	 */
	public static void ERROR(String activityName, String msg) {
		Log.e(TAG + activityName, msg);
	}
}
