package com.gallarel.lib.exception;

/**
 * Thrown by InternetUtil when the phone has no connected network.
 */
public class NoneNetworkErrorException extends Exception {

    public NoneNetworkErrorException(String message) {
        super(message);
    }
}
