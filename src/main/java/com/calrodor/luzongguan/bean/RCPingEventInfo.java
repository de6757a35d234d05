/*
 * Adds a ping delay and counts of sent and received packets to BaseRCEventMessageCmd; all three
 * are ints that read 0 when unset.
 */
package com.calrodor.luzongguan.bean;

/**ping事件
 */
public class RCPingEventInfo extends BaseRCEventMessageCmd {

    private int ping_delay;//ping延时
    private int ping_trans;//发送的ping包个数
    /**
     * Packet loss is not stored: with ping_trans 4 and ping_recv 3, a caller must work out the one
     * lost packet itself.
     */
    private int ping_recv;//接收到的回应包个数

    public int getPing_delay() {
        return ping_delay;
    }

    public void setPing_delay(int ping_delay) {
        this.ping_delay = ping_delay;
    }

    public int getPing_trans() {
        return ping_trans;
    }

    public void setPing_trans(int ping_trans) {
        this.ping_trans = ping_trans;
    }

    public int getPing_recv() {
        return ping_recv;
    }

    public void setPing_recv(int ping_recv) {
        this.ping_recv = ping_recv;
    }
}
