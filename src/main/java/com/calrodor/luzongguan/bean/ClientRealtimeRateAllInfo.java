/*
 * Response model holding realtime rates for many clients, one ClientRealtimeRateInfo per entry,
 * printed in full by toString.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClientRealtimeRateAllInfo extends BaseResponseModel implements Serializable {

    /**
     * Starts empty so getClients is non-null before any setter call; setClients may still store
     * null.
     */
    private List<ClientRealtimeRateInfo> clients = new ArrayList<ClientRealtimeRateInfo>();

    public List<ClientRealtimeRateInfo> getClients() {
        return clients;
    }

    public void setClients(List<ClientRealtimeRateInfo> clients) {
        this.clients = clients;
    }

    @Override
    public String toString() {
        return "ClientRealtimeRateAllInfo{" +
                "clients=" + clients +
                '}';
    }

}
