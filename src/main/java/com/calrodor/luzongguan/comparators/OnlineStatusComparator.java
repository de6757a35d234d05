/*
 * Comparator that sorts RouterItem lists by online status alone; two items with the same status
 * compare as equal, as do objects of other types.
 */
package com.calrodor.luzongguan.comparators;

import com.calrodor.luzongguan.bean.RouterItem;

import java.util.Comparator;

public class OnlineStatusComparator implements Comparator<Object> {

    @Override
    public int compare(Object item1, Object item2) {
        //在线的设备排在离线的设备前面
        int result = 0;
        if (item1 instanceof RouterItem){
            RouterItem routerItem1 = (RouterItem) item1;
            RouterItem routerItem2 = (RouterItem) item2;
            // Pairs with equal status return 0, so a stable sort such as Collections.sort keeps
            // their earlier order within each group.
            if (routerItem1.isOnline() && !routerItem2.isOnline()) {
                result = -1;
            } else if(!routerItem1.isOnline() && routerItem2.isOnline()) {
                result = 1;
            }
        }
        return result;
    }

}
