/*
 * Extends MessageBody with a req field that carries the outgoing MessageSendRequest and is null
 * until set.
 */
package com.calrodor.luzongguan.bean;

/**客户端发送消息样例
 */
public class MessageSendModel extends MessageBody {

    private MessageSendRequest req;

    public MessageSendRequest getReq() {
        return req;
    }

    public void setReq(MessageSendRequest req) {
        this.req = req;
    }

}
