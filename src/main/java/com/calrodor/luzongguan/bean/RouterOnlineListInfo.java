/*
 * Adds a RouterOnlineInfo list to BaseResponseModel; the getter returns the stored reference,
 * which stays null until set.
 */
package com.calrodor.luzongguan.bean;

import java.util.List;

public class RouterOnlineListInfo extends BaseResponseModel {

    private List<RouterOnlineInfo> routerOnlineList;

    public List<RouterOnlineInfo> getRouterOnlineList() {
        return routerOnlineList;
    }

    public void setRouterOnlineList(List<RouterOnlineInfo> routerOnlineList) {
        this.routerOnlineList = routerOnlineList;
    }


}
