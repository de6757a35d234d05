// Stand-in for the sign-in SDK's com.auth.sdk.message.AuthSessionStore (not served by any
// registry): AuthHandlerImpl hands it the parameters of the session it starts; nothing reads them.
package com.auth.sdk.message;

import android.app.Activity;

import com.auth.web.AuthParams;

public class AuthSessionStore {

    public static void store(Activity activity, AuthParams params) {
    }
}
