/*
 * Callback with a single method for a timeout while waiting for an MQTT message.
 */
package com.calrodor.luzongguan.util;

public interface MqttTimeoutListener {

    void onMqttMessageArrivedTimeout();
}
