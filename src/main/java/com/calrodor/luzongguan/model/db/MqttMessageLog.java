/*
 * Keeps a log of MQTT messages as LitePal rows, each with a type, a content string and a
 * create_time number. Entries are appended one at a time from a map, read back all at once sorted
 * oldest first, and cleared in a single call.
 */
package com.calrodor.luzongguan.model.db;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class MqttMessageLog extends DataSupport implements Serializable {
    private static final String TAG = "MqttMessageLog";

    private long id;
    //Mqtt消息类型
    private String log_type;
    private String log_content;
    private long create_time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLog_type() {
        return log_type;
    }

    public void setLog_type(String log_type) {
        this.log_type = log_type;
    }

    public String getLog_content() {
        return log_content;
    }

    public void setLog_content(String log_content) {
        this.log_content = log_content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    @Override
    public String toString() {
        return "LogModel{" +
                "id=" + id +
                ", log_type='" + log_type + '\'' +
                ", log_content='" + log_content + '\'' +
                ", create_time=" + create_time +
                '}';
    }

    /**
     * Null or empty input returns null without writing. Otherwise log_type, log_content and
     * create_time must all be present with non-null values, because toString on a missing one
     * throws, and create_time must parse as a long.
     */
    public static MqttMessageLog insertLog(Map<String, Object> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        MqttMessageLog logModel = new MqttMessageLog();
        logModel.setLog_type(data.get("log_type").toString());
        logModel.setLog_content(data.get("log_content").toString());
        logModel.setCreate_time(Long.valueOf(data.get("create_time").toString()));
        logModel.save();
        return logModel;
    }

    /**
     * Ascending create_time puts the oldest entry first, and with no limit every stored row is
     * loaded.
     */
    public static List<MqttMessageLog> findLogs() {
        return DataSupport
                .order("create_time asc")
                .find(MqttMessageLog.class);
    }

    /**
     * Deletes every row of the table.
     */
    public static void removeLogs() {
        DataSupport.deleteAll(MqttMessageLog.class);
    }
}
