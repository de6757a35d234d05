/*
 * Comparator for sorting ShopRouterConfigImgItem lists by a numeric suffix of their key; objects
 * of any other type compare as equal.
 */
package com.calrodor.luzongguan.comparators;

import com.calrodor.luzongguan.bean.ShopRouterConfigImgItem;

import java.util.Comparator;

public class KeySuffixComparator implements Comparator<Object> {

    @Override
    public int compare(Object item1, Object item2) {
        //按key中最后一个"_"之后的数字升序排列
        int result = 0;
        if (item1 instanceof ShopRouterConfigImgItem){
            ShopRouterConfigImgItem configImgItem1 = (ShopRouterConfigImgItem) item1;
            ShopRouterConfigImgItem configImgItem2 = (ShopRouterConfigImgItem) item2;
            // If the key has no underscore, lastIndexOf returns -1 and the whole key is parsed.
            // For example, img_10 gives 10 and img_2 gives 2, so img_2 sorts first. A suffix that
            // is not a number throws NumberFormatException.
            int num1 = Integer.valueOf(configImgItem1.getKey().substring(configImgItem1.getKey().lastIndexOf("_") + 1));
            int num2 = Integer.valueOf(configImgItem2.getKey().substring(configImgItem2.getKey().lastIndexOf("_") + 1));
            if (num1 < num2) {
                result = -1;
            } else if(num1 > num2) {
                result = 1;
            }
        }
        return result;
    }

}
