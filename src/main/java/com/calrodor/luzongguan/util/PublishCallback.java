/*
 * Callbacks for an MQTT publish with Paho tokens: its start, success, failure with a cause, and
 * exceptions thrown while publishing.
 */
package com.calrodor.luzongguan.util;

public interface PublishCallback {

    void onFailure(org.eclipse.paho.client.mqttv3.IMqttToken asyncActionToken, Throwable cause);

    void onSuccess(org.eclipse.paho.client.mqttv3.IMqttToken asyncActionToken, String message);

    void onPublishException(String message, Exception e);

    void onPublishStart(String type, boolean toShow, String message);
}
