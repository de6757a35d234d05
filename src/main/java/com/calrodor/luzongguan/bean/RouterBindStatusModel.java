package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Whether the router is bound to a cloud account.
 */
public class RouterBindStatusModel extends BaseResponseModel implements Serializable {
    private boolean bound;

    public boolean isBound() {
        return bound;
    }
}
