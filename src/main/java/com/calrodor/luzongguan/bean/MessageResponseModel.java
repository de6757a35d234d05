/*
 * Extends MessageBody with a res field that holds the generic MessageResponseRes reply.
 */
package com.calrodor.luzongguan.bean;

/**消息通用返回样例类
 */
public class MessageResponseModel extends MessageBody {
    MessageResponseRes res;

    public MessageResponseRes getRes() {
        return res;
    }

    public void setRes(MessageResponseRes res) {
        this.res = res;
    }
}
