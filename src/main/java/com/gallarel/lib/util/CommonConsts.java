/*
 * Shared defaults: the UTF-8 charset name, 30000 connection and socket timeouts, and GET/POST
 * method names.
 */
package com.gallarel.lib.util;

public class CommonConsts {
    public static final String DEFAULT_CHARSET = "UTF-8";
    public static final int DEFAULT_TIMEOUT_CONNECTION = 30000;
    public static final int DEFAULT_TIMEOUT_SOCKET = 30000;

    public static final String REQUEST_METHOD_GET = "GET";
    public static final String REQUEST_METHOD_POST = "POST";
}
