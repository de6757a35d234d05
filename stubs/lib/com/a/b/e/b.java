// Stand-in for the obfuscated result parser com.a.b.e.b of the Wi-Fi master-key sign-in SDK (not
// served by any registry): a(intent) reads the auth code d from the intent the key app started the
// activity with (extra "auth_sdk_code", the name com.auth.web.AuthHandlerImpl reads), or gives
// null when the intent carries none.
package com.a.b.e;

import android.content.Intent;

public class b {
    public String d;

    public static b a(Intent intent) {
        if (intent == null || intent.getStringExtra("auth_sdk_code") == null) {
            return null;
        }
        b result = new b();
        result.d = intent.getStringExtra("auth_sdk_code");
        return result;
    }
}
