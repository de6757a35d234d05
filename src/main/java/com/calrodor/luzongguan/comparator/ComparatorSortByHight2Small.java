/*
 * Orders chart PointValue objects by Y value, largest first, so a sort puts the highest point at
 * index 0.
 */
package com.calrodor.luzongguan.comparator;

import java.util.Comparator;

import lecho.lib.hellocharts.model.PointValue;

public class ComparatorSortByHight2Small implements Comparator<Object> {

	@Override
	public int compare(Object lhs, Object rhs) {
		int flag = 0;
		// An lhs that is not a PointValue compares as 0.
		if (lhs instanceof PointValue) {
			PointValue info1 = (PointValue) lhs;
			PointValue info2 = (PointValue) rhs;
			if (info1.getY() < info2.getY()) {
				flag = 1;
			} else if (info1.getY() > info2.getY()) {
				flag = -1;
			} else {
				flag = 0;
			}
		}
		return flag;
	}

}
