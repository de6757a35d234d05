package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Request part of a command: the cloud token and the body the local request would post.
 */
public class MessageSendRequest implements Serializable {
    private String token;
    private Object body;

    public void setToken(String token) {
        this.token = token;
    }

    public void setBody(Object body) {
        this.body = body;
    }
}
