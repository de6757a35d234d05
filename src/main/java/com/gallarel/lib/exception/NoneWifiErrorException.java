package com.gallarel.lib.exception;

/**
 * The phone is not on Wi-Fi. Unchecked, and apart from NoneNetworkErrorException, so callers tell
 * the two apart.
 */
public class NoneWifiErrorException extends RuntimeException {

    public NoneWifiErrorException(String message) {
        super(message);
    }
}
