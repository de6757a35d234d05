// Stand-in for the obfuscated sign-in request com.auth.web.m of the Wi-Fi master-key sign-in SDK
// (not served by any registry), as activity/CloudAccountLoginActivity fills it: l app id,
// b app name, a scope, m package name, c icon URL.
package com.auth.web;

public class m {
    public final String type;
    public String l;
    public String b;
    public String a;
    public String m;
    public String c;

    public m(String type) {
        this.type = type;
    }
}
