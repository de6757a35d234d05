/*
 * Holds WAN traffic counters as Number fields, plus two preformatted strings, up_str and down_str.
 * Each numeric getter replaces null with an Integer zero and otherwise returns the stored Number
 * unchanged. toString prints the raw fields, so an unset counter shows as null there but as 0 from
 * its getter.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class WanTraffics implements Serializable {

    /**
     * Number keeps whatever subtype was stored, such as Integer, Long or Double, so read values
     * through intValue, longValue or doubleValue rather than casting to one subtype.
     */
    private Number up;
    private String up_str;
    private Number down;
    private String down_str;
    private Number tx_rate;
    private Number rx_dropped;
    private Number rx_packets;
    private Number tx_packets;
    private Number rx_rate;
    private Number tx_dropped;

    public Number getUp() {
        // The conditional mixes int 0 with Number, so 0 is boxed to Integer; getUp().equals(0) is
        // true for a null field but false for a stored Double 0.0.
        return up == null ? 0 : up;
    }

    public void setUp(Number up) {
        this.up = up;
    }

    public String getUp_str() {
        // The string forms get no null default and are not derived from up or down; they stay null
        // until set.
        return up_str;
    }

    public void setUp_str(String up_str) {
        this.up_str = up_str;
    }

    public Number getDown() {
        return down == null ? 0 : down;
    }

    public void setDown(Number down) {
        this.down = down;
    }

    public String getDown_str() {
        return down_str;
    }

    public void setDown_str(String down_str) {
        this.down_str = down_str;
    }

    public Number getTx_rate() {
        return tx_rate == null ? 0 : tx_rate;
    }

    public void setTx_rate(Number tx_rate) {
        this.tx_rate = tx_rate;
    }

    public Number getRx_dropped() {
        return rx_dropped == null ? 0 : rx_dropped;
    }

    public void setRx_dropped(Number rx_dropped) {
        this.rx_dropped = rx_dropped;
    }

    public Number getRx_packets() {
        return rx_packets == null ? 0 : rx_packets;
    }

    public void setRx_packets(Number rx_packets) {
        this.rx_packets = rx_packets;
    }

    public Number getTx_packets() {
        return tx_packets == null ? 0 : tx_packets;
    }

    public void setTx_packets(Number tx_packets) {
        this.tx_packets = tx_packets;
    }

    public Number getRx_rate() {
        return rx_rate == null ? 0 : rx_rate;
    }

    public void setRx_rate(Number rx_rate) {
        this.rx_rate = rx_rate;
    }

    public Number getTx_dropped() {
        return tx_dropped == null ? 0 : tx_dropped;
    }

    public void setTx_dropped(Number tx_dropped) {
        this.tx_dropped = tx_dropped;
    }

    @Override
    public String toString() {
        return "WanTraffics{" +
                "up=" + up +
                ", up_str='" + up_str + '\'' +
                ", down=" + down +
                ", down_str='" + down_str + '\'' +
                ", tx_rate=" + tx_rate +
                ", rx_dropped=" + rx_dropped +
                ", rx_packets=" + rx_packets +
                ", tx_packets=" + tx_packets +
                ", rx_rate=" + rx_rate +
                ", tx_dropped=" + tx_dropped +
                '}';
    }
}
