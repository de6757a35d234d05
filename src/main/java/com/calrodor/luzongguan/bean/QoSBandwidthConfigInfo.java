/*
 * Holds a list of QoS bandwidth rule items under conf; the list is stored as given and may be
 * null, because it has no default.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;
import java.util.List;

public class QoSBandwidthConfigInfo implements Serializable {
    private List<QoSBandwidthConfigItemInfo> conf;

    public List<QoSBandwidthConfigItemInfo> getConf() {
        return conf;
    }

    public void setConf(List<QoSBandwidthConfigItemInfo> conf) {
        this.conf = conf;
    }

    @Override
    public String toString() {
        return "QoSBandwidthConfigInfo{" +
                "conf=" + conf +
                '}';
    }
}
