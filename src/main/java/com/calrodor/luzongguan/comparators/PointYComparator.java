/*
 * Orders hellocharts PointValue objects by y value, largest first; objects of other types compare
 * as equal.
 */
package com.calrodor.luzongguan.comparators;

import java.util.Comparator;

import lecho.lib.hellocharts.model.PointValue;

public class PointYComparator implements Comparator<Object> {

    @Override
    public int compare(Object obj1, Object obj2) {
        int result = 0;
        if (obj1 instanceof PointValue){
            PointValue pointValue1 = (PointValue) obj1;
            PointValue pointValue2 = (PointValue) obj2;
            // The result is reversed: a smaller y in obj1 returns 1, so y values 2 and 7 give 1
            // and 7 sorts ahead.
            if (pointValue1.getY() < pointValue2.getY()) {
                result = 1;
            } else if(pointValue1.getY() > pointValue2.getY()) {
                result = -1;
            }
        }
        return result;
    }

}
