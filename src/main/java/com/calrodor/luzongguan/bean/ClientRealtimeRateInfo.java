/*
 * Realtime traffic for one client: its IP plus upload and download rates as primitive longs, which
 * read as 0 when never set.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class ClientRealtimeRateInfo implements Serializable {
    private String ip;
    /**
     * The snake-case field names carry over into the accessors, giving getUpload_rate and
     * getDownload_rate.
     */
    private long upload_rate;
    private long download_rate;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getUpload_rate() {
        return upload_rate;
    }

    public void setUpload_rate(long upload_rate) {
        this.upload_rate = upload_rate;
    }

    public long getDownload_rate() {
        return download_rate;
    }

    public void setDownload_rate(long download_rate) {
        this.download_rate = download_rate;
    }

    @Override
    public String toString() {
        // Quotes the ip and prints both rates as raw numbers, for example
        // ClientRealtimeRateInfo{ip='x', upload_rate=10, download_rate=20}.
        return "ClientRealtimeRateInfo{" +
                "ip='" + ip + '\'' +
                ", upload_rate=" + upload_rate +
                ", download_rate=" + download_rate +
                '}';
    }
}
