package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * One client of a wifi_all_online event.
 */
public class WifiOnlineEventItem implements Serializable {
}
