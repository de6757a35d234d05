// Stand-in for the sign-in SDK's com.auth.sdk.message.AuthSessionStore (not served by any
// registry): keeps the parameters of the session that AuthHandlerImpl starts.
package com.auth.sdk.message;

import android.app.Activity;

import com.auth.web.AuthParams;

public class AuthSessionStore {

    private static AuthParams current;

    public static void store(Activity activity, AuthParams params) {
        current = params;
    }
}
