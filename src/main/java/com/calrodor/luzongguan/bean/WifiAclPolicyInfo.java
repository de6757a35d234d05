/*
 * Adds an integer ACL policy flag to the base response fields; unset it stays 0.
 */
package com.calrodor.luzongguan.bean;

public class WifiAclPolicyInfo extends BaseResponseModel {

    private int policy;//关闭是0；开启是1

    public int getPolicy() {
        return policy;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }
}
