/*
 * Records remote-control messages in a LitePal table, one row per sent request or received
 * response. The mid, sender, receiver, type and uri are copied out as columns so they can be
 * queried, and the full message is kept in messageContent as a JSON string. Finders filter by type
 * together with sender or receiver and sort by an order clause the caller supplies. Both insert
 * methods stamp each row with the device clock in milliseconds at the moment of saving.
 */
package com.calrodor.luzongguan.model.db;

import com.google.gson.Gson;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.MessageSendModel;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RemoteControlMessage extends DataSupport implements Serializable {
    private long id;
    private String mid;
    private String _from;
    private String _to;
    private String type;
    private String uri;
    private String messageContent;
    //unit：ms
    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String get_from() {
        return _from;
    }

    public void set_from(String _from) {
        this._from = _from;
    }

    public String get_to() {
        return _to;
    }

    public void set_to(String _to) {
        this._to = _to;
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

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "RemoteControlMessage{" +
                "id=" + id +
                ", mid='" + mid + '\'' +
                ", _from='" + _from + '\'' +
                ", _to='" + _to + '\'' +
                ", type='" + type + '\'' +
                ", uri='" + uri + '\'' +
                ", messageContent='" + messageContent + '\'' +
                ", createTime=" + createTime +
                '}';
    }

    public static List<RemoteControlMessage> findAllMessages() {
        // Defaults to newest first by createTime.
        return findAllMessages("createTime desc");
    }

    /**
     * orderBy goes straight into the ORDER BY clause, so it must be a column name with an optional
     * asc or desc, such as "createTime desc".
     */
    public static List<RemoteControlMessage> findAllMessages(String orderBy) {
        return DataSupport.order(orderBy).find(RemoteControlMessage.class);
    }

    /**
     * Returns rows of the given type whose _from equals accountId. Used with
     * findAllMessagesReceivedByTo on the same type, it splits an account's messages into outgoing
     * and incoming.
     */
    public static List<RemoteControlMessage> findAllMessagesSendByFrom(String type, String accountId, String orderBy) {
        return DataSupport
                .where("type = ? and _from = ?", type, accountId)
                .order(orderBy)
                .find(RemoteControlMessage.class);
    }

    public static List<RemoteControlMessage> findAllMessagesReceivedByTo(String type, String accountId, String orderBy) {
        return DataSupport
                .where("type = ? and _to = ?", type, accountId)
                .order(orderBy)
                .find(RemoteControlMessage.class);
    }

    public static RemoteControlMessage insertSendMessage(MessageSendModel messageSendModel) {

        RemoteControlMessage remoteControlMessage = new RemoteControlMessage();
        remoteControlMessage.setMid(messageSendModel.getMid());
        remoteControlMessage.set_from(messageSendModel.getFrom());
        remoteControlMessage.set_to(messageSendModel.getTo());
        remoteControlMessage.setType(messageSendModel.getType());
        remoteControlMessage.setUri(messageSendModel.getUri());
        // The timestamp is taken here, not from the model, so it marks when the row was stored.
        remoteControlMessage.setCreateTime(System.currentTimeMillis());
        // Gson serialises the whole send model, so messageContent holds every field, including
        // those also copied into columns.
        remoteControlMessage.setMessageContent(new Gson().toJson(messageSendModel));

        remoteControlMessage.save();
        return remoteControlMessage;
    }

    /**
     * Unlike insertSendMessage, the content column gets the caller's JSON string unchanged. The
     * response model supplies only the queryable columns.
     */
    public static RemoteControlMessage insertRespMessage(MessageResponseModel messageResponseModel, String messageEntityRespJson) {

        RemoteControlMessage remoteControlMessage = new RemoteControlMessage();
        remoteControlMessage.setMid(messageResponseModel.getMid());
        remoteControlMessage.set_from(messageResponseModel.getFrom());
        remoteControlMessage.set_to(messageResponseModel.getTo());
        remoteControlMessage.setType(messageResponseModel.getType());
        remoteControlMessage.setUri(messageResponseModel.getUri());
        remoteControlMessage.setCreateTime(System.currentTimeMillis());
        remoteControlMessage.setMessageContent(messageEntityRespJson);

        remoteControlMessage.save();
        return remoteControlMessage;
    }
}
