/*
 * Callback for MQTT actions: success gets the token, action list, one-tap-setting flag and
 * luzongguan_ucode; failure gets the throwable.
 */
package com.calrodor.luzongguan.util;

import org.eclipse.paho.client.mqttv3.IMqttToken;

public interface ICalrodorMqttActionListener {
    void onSuccess(IMqttToken iMqttToken, String action_list, boolean is_from_onetapsetting, String luzongguan_ucode);

    void onFailure(IMqttToken iMqttToken, Throwable throwable);
}
