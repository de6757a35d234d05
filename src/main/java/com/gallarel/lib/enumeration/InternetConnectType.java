package com.gallarel.lib.enumeration;

/**
 * The phone's active network.
 */
public enum InternetConnectType {
    TYPE_NONE, TYPE_WIFI, TYPE_MOBILE
}
