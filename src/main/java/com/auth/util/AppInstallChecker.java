/*
 * Reports whether a package is known to the package manager. It returns false for a null or empty
 * name, or when the lookup throws NameNotFoundException.
 */
package com.auth.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 工具封装
 */
public class AppInstallChecker {
	
	// 检查应用是否安装
	public static boolean isAppInstalled(final Context context, final String packagename) {
		
		if (packagename == null || packagename.length() == 0) {
		    return false;
		}
		
		boolean val = false;
		
		try {
			// This flag also matches packages that were uninstalled with their data kept.
			context.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
			val = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return val;
	}

}
