package com.calrodor.luzongguan.activity;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;

public class Utils {
	/**
	 * Finishing activities are dropped when another is added; onFinish finishes every one listed and clears the list.
	 */
	public static LinkedList<Activity> sActivity = new LinkedList<Activity>();

	public static void add(Activity a) {
		for (Iterator<Activity> it = sActivity.iterator(); it.hasNext();) {
			if (it.next().isFinishing())
				it.remove();
		}
		sActivity.add(a);
	}
	
	public static void onFinish() {
		if (!sActivity.isEmpty()) {
			for (Activity a : sActivity)
				a.finish();
			sActivity.clear();
		}

	}

}
