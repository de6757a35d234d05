/*
 * Response model extending BaseResponseModel that adds a RomUpgradeCheckDownloadBean body; it
 * serves as the res of CheckRouterRomDownloadProcessMessageReponse.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class CheckRouterRomDownloadProcessMessageResponseRes extends BaseResponseModel implements Serializable {
    private RomUpgradeCheckDownloadBean body;

    public RomUpgradeCheckDownloadBean getBody() {
        return body;
    }

    public void setBody(RomUpgradeCheckDownloadBean body) {
        this.body = body;
    }
}
