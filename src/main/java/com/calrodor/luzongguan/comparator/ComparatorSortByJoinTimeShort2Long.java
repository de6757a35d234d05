/*
 * Orders DeviceInfo objects by uptime converted with Double.valueOf, shortest first.
 */
package com.calrodor.luzongguan.comparator;

import com.calrodor.luzongguan.bean.DeviceInfo;

import java.util.Comparator;

public class ComparatorSortByJoinTimeShort2Long implements Comparator<Object> {
	private static final String TAG = ComparatorSortByJoinTimeShort2Long.class
			.getSimpleName();

	@Override
	public int compare(Object lhs, Object rhs) {
		int flag = 0;
		// An lhs that is not a DeviceInfo compares as 0 against everything.
		if (lhs instanceof DeviceInfo) {

			DeviceInfo info1 = (DeviceInfo) lhs;
			DeviceInfo info2 = (DeviceInfo) rhs;
			// E.g. uptimes 30 and 120 give -1, so 30 sorts before 120; equal uptimes give 0.
			if (Double.valueOf(info1.getUptime()) < Double.valueOf(info2
					.getUptime())) {
				flag = -1;
			} else if (Double.valueOf(info1.getUptime()) > Double.valueOf(info2
					.getUptime())) {
				flag = 1;
			} else {
				flag = 0;
			}

		}
		return flag;
	}
}
