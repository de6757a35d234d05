/*
 * The res part of an ACL policy reply, whose body is a WifiAclPolicyInfo with the policy flag.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class WifiAclPolicyMessageResponseRes implements Serializable {

    private WifiAclPolicyInfo body;

    public WifiAclPolicyInfo getBody() {
        return body;
    }

    public void setBody(WifiAclPolicyInfo body) {
        this.body = body;
    }

}
