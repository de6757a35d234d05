// Stand-in for the obfuscated sign-in API com.a.b.d.a_2 of the Wi-Fi master-key sign-in SDK (not
// served by any registry), as activity/CloudAccountLoginActivity calls it: a() = is the key app
// installed, a(request) = send the sign-in request to the key app, b() = detach. The key app's
// package and its sign-in action are the ones com.auth.web.AuthHandlerImpl names; the key app
// answers by starting the activity again with the auth code (read by com.a.b.e.b).
package com.a.b.d;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.auth.api.model.AuthRequestExtra;
import com.auth.web.m;

public class a_2 {

    private static final String KEY_APP_PACKAGE = "com.snda.wifilocating";

    private Activity activity;

    a_2(Activity activity) {
        this.activity = activity;
    }

    public boolean a() {
        if (activity == null) {
            return false;
        }
        try {
            activity.getPackageManager().getApplicationInfo(KEY_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // false when the key app is missing or takes no sign-in request
    public boolean a(m request) {
        if (!a()) {
            return false;
        }
        Intent intent = new Intent("wifi.intent.action.AUTH_MAIN");
        intent.setPackage(KEY_APP_PACKAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_params_config", new AuthRequestExtra(request.l, request.a, request.b, request.c));
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void b() {
        activity = null;
    }
}
