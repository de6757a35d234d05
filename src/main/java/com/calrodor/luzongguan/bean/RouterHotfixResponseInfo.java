/*
 * Adds an int serverRespCode and a list of HotFixItem entries to BaseResponseModel.
 */
package com.calrodor.luzongguan.bean;

import java.util.List;

public class RouterHotfixResponseInfo extends BaseResponseModel {

    private int serverRespCode;

    /**
     * The list is stored and returned as the same reference and stays null until set, so check it
     * before iterating.
     */
    private List<HotFixItem> patchList;

    public int getServerRespCode() {
        return serverRespCode;
    }

    public void setServerRespCode(int serverRespCode) {
        this.serverRespCode = serverRespCode;
    }

    public List<HotFixItem> getPatchList() {
        return patchList;
    }

    public void setPatchList(List<HotFixItem> patchList) {
        this.patchList = patchList;
    }
}
