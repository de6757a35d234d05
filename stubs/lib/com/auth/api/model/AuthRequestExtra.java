// Stand-in for the sign-in SDK's com.auth.api.model.AuthRequestExtra (not served by any registry):
// the sign-in request passed to the key app as the intent extra "key_params_config".
package com.auth.api.model;

import java.io.Serializable;

public class AuthRequestExtra implements Serializable {
    public final String appId;
    public final String scope;
    public final String appName;
    public final String appIcon;

    public AuthRequestExtra(String appId, String scope, String appName, String appIcon) {
        this.appId = appId;
        this.scope = scope;
        this.appName = appName;
        this.appIcon = appIcon;
    }
}
