/*
 * Subclasses Paho's MqttService unchanged, giving the app its own service class.
 */
package com.calrodor.luzongguan.service;

import org.eclipse.paho.android.service.MqttService;

public class SangoCenterService extends MqttService {
}
