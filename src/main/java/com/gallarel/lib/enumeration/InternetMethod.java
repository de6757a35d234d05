package com.gallarel.lib.enumeration;

/**
 * How the router's WAN port reaches the internet.
 */
public enum InternetMethod {
    DHCP, PPPOE, STATIC
}
