// Stand-in for the analytics SDK's WKAnalytics (not served by any registry): init records
// nothing and sends nothing anywhere.
package com.wk.analytics;

import android.content.Context;

public class WKAnalytics {

    public static void init(Context context, AnalyticsConfig config) {
    }
}
