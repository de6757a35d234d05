/*
 * Orders DeviceInfo objects by upload speed, fastest first; equal speeds compare as 0.
 */
package com.calrodor.luzongguan.comparator;

import com.calrodor.luzongguan.bean.DeviceInfo;

import java.util.Comparator;

/**
 * 用于根据上传速度进行高到低排序
 * 
 * 
 */
public class ComparatorSortByUpSpeedHigh2Low implements Comparator<Object> {

	@Override
	public int compare(Object lhs, Object rhs) {
		int flag = 0;
		// An lhs that is not a DeviceInfo yields 0, while rhs is cast unchecked, so a mismatched
		// rhs throws ClassCastException.
		if (lhs instanceof DeviceInfo) {
			DeviceInfo info1 = (DeviceInfo) lhs;
			DeviceInfo info2 = (DeviceInfo) rhs;
			if (info1.getSpeed_up() < info2.getSpeed_up()) {
				flag = 1;
			} else if (info1.getSpeed_up() > info2.getSpeed_up()) {
				flag = -1;
			} else {
				flag = 0;
			}
		}
		return flag;
	}

}
