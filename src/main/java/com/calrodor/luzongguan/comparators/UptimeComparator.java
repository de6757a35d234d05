/*
 * Orders DeviceInfo objects by uptime, shortest first, parsing each uptime string as a number.
 */
package com.calrodor.luzongguan.comparators;

import com.calrodor.luzongguan.bean.DeviceInfo;

import java.util.Comparator;

public class UptimeComparator implements Comparator<Object> {

    @Override
    public int compare(Object obj1, Object obj2) {
        int result = 0;
        if (obj1 instanceof DeviceInfo){
            DeviceInfo deviceInfo1 = (DeviceInfo) obj1;
            DeviceInfo deviceInfo2 = (DeviceInfo) obj2;
            // Double.valueOf throws on a null or non-numeric uptime; for example, 30 and 120.5
            // give -1, so 30 sorts first.
            if (Double.valueOf(deviceInfo1.getUptime()) < Double.valueOf(deviceInfo2.getUptime()) ) {
                result = -1;
            } else if(Double.valueOf(deviceInfo1.getUptime()) > Double.valueOf(deviceInfo2.getUptime())) {
                result = 1;
            }
        }
        return result;
    }

}
