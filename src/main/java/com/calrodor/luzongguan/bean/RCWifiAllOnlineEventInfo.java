/*
 * Adds a list of WifiOnlineEventItem clients to BaseRCEventMessageCmd; the list has no default and
 * may be null.
 */
package com.calrodor.luzongguan.bean;

import java.util.List;

public class RCWifiAllOnlineEventInfo extends BaseRCEventMessageCmd {

    private List<WifiOnlineEventItem> client;

    public List<WifiOnlineEventItem> getClient() {
        return client;
    }

    public void setClient(List<WifiOnlineEventItem> client) {
        this.client = client;
    }
}
