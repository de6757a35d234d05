/*
 * Orders ShopRouterConfigImgItem objects ascending by the integer after the last underscore of
 * their key.
 */
package com.calrodor.luzongguan.comparator;

import com.calrodor.luzongguan.bean.ShopRouterConfigImgItem;

import java.util.Comparator;


public class ComparatorSortByKeyAsc implements Comparator<Object> {

	@Override
	public int compare(Object lhs, Object rhs) {
		int flag = 0;
		if (lhs instanceof ShopRouterConfigImgItem) {
			ShopRouterConfigImgItem info1 = (ShopRouterConfigImgItem) lhs;
			ShopRouterConfigImgItem info2 = (ShopRouterConfigImgItem) rhs;

			// E.g. key "img_10" yields 10 and sorts after "img_2"; a key without an underscore is
			// parsed whole, since lastIndexOf returns -1, and a non-numeric suffix throws
			// NumberFormatException.
			int index1 = Integer.valueOf(info1.getKey().substring(
					info1.getKey().lastIndexOf("_") + 1));
			int index2 = Integer.valueOf(info2.getKey().substring(
					info2.getKey().lastIndexOf("_") + 1));

			if (index1 < index2) {
				flag = -1;
			} else if (index1 > index2) {
				flag = 1;
			} else {
				flag = 0;
			}
		}
		return flag;
	}

}
