package com.gallarel.lib.exception;

/**
 * The server answered 403: the session is gone and the user must log in again.
 */
public class NoneLoginException extends Exception {

    public NoneLoginException(String message) {
        super(message);
    }
}
