// Stand-in for AuthParams of the Wi-Fi master-key sign-in SDK (not served by any registry): the
// parameters of a sign-in ("login") or payment ("pay") session, as the com.auth.web classes and
// activity/WifiMasterKeyNoInstalled set and read them.
package com.auth.web;

public class AuthParams {
    public final String type;
    public String appId;
    public String appName;
    public String scope;
    public String packageName;
    public String appIcon;
    public String paramsJson;
    public String returnTo;
    public String openId;
    public String sign;
    public String goodsName;
    public String orderAmount;
    public String merchantNo;
    public String merchantOrderNo;
    public String notifyUrl;

    public AuthParams(String type) {
        this.type = type;
    }
}
