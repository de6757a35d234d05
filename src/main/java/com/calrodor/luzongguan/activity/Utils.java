package com.calrodor.luzongguan.activity;

import android.app.Activity;

import java.util.LinkedList;

public class Utils {
	/**
	 * Added activities are never removed; onFinish finishes every one listed.
	 */
	public static LinkedList<Activity> sActivity = new LinkedList<Activity>();

	public static void add(Activity a) {
		sActivity.add(a);
	}
	
	public static void onFinish() {
		if (!sActivity.isEmpty()) {
			for (Activity a : sActivity)
				a.finish();
		}

	}

}
