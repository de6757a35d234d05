// Stand-in for the obfuscated factory com.a.b.d.b of the Wi-Fi master-key sign-in SDK (not served
// by any registry): a(activity) gives the sign-in API bound to that activity.
package com.a.b.d;

import android.app.Activity;

public class b {

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }
}
