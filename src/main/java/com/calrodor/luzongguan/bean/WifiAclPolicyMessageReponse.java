/*
 * Wraps an ACL policy reply: the shared message body plus a res holder carrying the policy.
 */
package com.calrodor.luzongguan.bean;

public class WifiAclPolicyMessageReponse extends MessageBody {
    private WifiAclPolicyMessageResponseRes res;

    public WifiAclPolicyMessageResponseRes getRes() {
        return res;
    }

    public void setRes(WifiAclPolicyMessageResponseRes res) {
        this.res = res;
    }
}
