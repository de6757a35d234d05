// Stand-in for the sign-in SDK's com.auth.sdk.message.AuthResult (not served by any registry): the
// outcome of a session (code 1 = signed in, data = the auth code), sent to the activity named by
// returnTo as extras; the auth code goes under "auth_sdk_code", the name the key app's message uses.
package com.auth.sdk.message;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public class AuthResult {
    public final String type;
    public int code;
    public String message;
    public String data;

    public AuthResult(String type) {
        this.type = type;
    }

    public static void send(Activity activity, String returnTo, AuthResult result) {
        if (TextUtils.isEmpty(returnTo)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, returnTo);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("auth_sdk_type", result.type);
        intent.putExtra("auth_sdk_result", result.code);
        intent.putExtra("auth_sdk_message", result.message);
        intent.putExtra("auth_sdk_code", result.data);
        activity.startActivity(intent);
    }
}
