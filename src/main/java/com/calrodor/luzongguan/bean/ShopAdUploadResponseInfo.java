package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Answer to a picture upload; data is the stored picture's name.
 */
public class ShopAdUploadResponseInfo extends BaseResponseModel implements Serializable {
    private String data;

    public String getData() {
        return data;
    }
}
