package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Body of a router event; type names the event, for example "wifi_client_up".
 */
public class BaseRCEventMessageCmd implements Serializable {
    private String type;

    public String getType() {
        return type;
    }
}
