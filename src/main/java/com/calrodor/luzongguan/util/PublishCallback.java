package com.calrodor.luzongguan.util;

/**
 * Receives a publish's outcome: success, failure, or a thrown exception.
 */
public interface PublishCallback {

    void onFailure(org.eclipse.paho.a.a.g asyncActionToken, Throwable cause);

    void onSuccess(org.eclipse.paho.a.a.g asyncActionToken, String message);

    void onPublishException(String message, Exception e);

    void onPublishStart(String type, boolean toShow, String message);
}
