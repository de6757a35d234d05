/*
 * Same settings as WifiBaseInfo; only toString differs, wrapping the base output in this name.
 */
package com.calrodor.luzongguan.bean;

public class WifiInfo2G extends WifiBaseInfo {

    @Override
    public String toString() {
        return "WifiInfo2G{" + super.toString() +
                '}';
    }

}
