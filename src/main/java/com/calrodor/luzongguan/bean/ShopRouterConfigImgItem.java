package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * A shop picture: key "img_<n>" and the picture address.
 */
public class ShopRouterConfigImgItem implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
