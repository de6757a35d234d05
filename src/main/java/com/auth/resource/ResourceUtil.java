/*
 * Resolves resource IDs by type and name at runtime against the application's own package.
 */
package com.auth.resource;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceUtil {
	
	public static int getResourceId(final Context context, final String type, final String name) {
		
		Context appContext = context.getApplicationContext();
		
		Resources resources = appContext.getResources();
		
		// Returns 0 when no resource matches, and getString(0) on that result throws.
		return resources.getIdentifier(name, type, appContext.getPackageName());
	}

}
