/*
 * Contract for the QoS screen's presenter: choose a mode, start or stop MQTT listening, and
 * reload.
 */
package com.calrodor.luzongguan.control.qos;

public interface QoSControlListener {
	void selectSmartMode();

	void selectManualMode();

	void dismissDialog();

	void showMessageDialog();

	void reloadOnConnected();
}
