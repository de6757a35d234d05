/*
 * Plain holder with a getter and setter for each of its five string fields. The setters store
 * values as given, with no checks, so a field stays null until it is set or filled in from parsed
 * data.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * Envelope of a remote-control message: id, sender, receiver, kind and the router path it is about.
 */
public class MessageBody implements Serializable {
    private String mid;
    private String from;
    private String to;
    private String type;
    private String uri;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
