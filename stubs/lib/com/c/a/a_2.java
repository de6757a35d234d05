// Stand-in for the obfuscated analytics agent com.c.a.a_2 (not served by any registry) that
// util/AppUtil.trackPage*/trackEvent* call: page start b(Activity), page end a(Activity),
// event start a(String), event end b(String). It records nothing and sends nothing.
package com.c.a;

import android.app.Activity;

public class a_2 {

    public static void b(Activity activity) {
    }

    public static void a(Activity activity) {
    }

    public static void a(String eventTag) {
    }

    public static void b(String eventTag) {
    }
}
