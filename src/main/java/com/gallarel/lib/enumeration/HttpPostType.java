package com.gallarel.lib.enumeration;

/**
 * How InternetUtil.doPost writes the request body.
 */
public enum HttpPostType {
    JSON
}
