/*
 * Orders DeviceInfo objects by upload speed, fastest first; an unset speed counts as 0 through
 * getSpeed_up.
 */
package com.calrodor.luzongguan.comparators;

import com.calrodor.luzongguan.bean.DeviceInfo;

import java.util.Comparator;

public class UploadSpeedComparator implements Comparator<Object> {

    @Override
    public int compare(Object obj1, Object obj2) {
        int result = 0;
        // When obj1 is not a DeviceInfo the result is 0, treating the pair as equal; otherwise
        // obj2 is cast to DeviceInfo as well.
        if (obj1 instanceof DeviceInfo){
            DeviceInfo deviceInfo1 = (DeviceInfo) obj1;
            DeviceInfo deviceInfo2 = (DeviceInfo) obj2;
            // A slower obj1 returns 1 and sorts later; for example, speeds 3 and 8 give 1, so 8
            // comes first.
            if (deviceInfo1.getSpeed_up() < deviceInfo2.getSpeed_up()) {
                result = 1;
            } else if(deviceInfo1.getSpeed_up() > deviceInfo2.getSpeed_up()) {
                result = -1;
            }
        }
        return result;
    }

}
