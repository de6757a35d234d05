/*
 * Holds app-wide state in static fields of the nested Attribute class: the current router, the
 * bound router list, a service period (default 8000) and a connection type (default "WIFI").
 */
package com.calrodor.luzongguan.util;

import com.calrodor.luzongguan.bean.RouterItem;

import java.util.List;

public class GlobalAttributes {

    public static class Attribute {

        public static RouterItem currentRouter;

        public static List<RouterItem> boundList;

        public static int servicePeriod = 8000;

        public static String connType = "WIFI";

        @Override
        public String toString() {
            // connType is not part of this text.
            return "Attribute{" +
                    "CURRENT_ROUTER:" + currentRouter +
                    ",CURRENT_BOUND_LIST:" + boundList +
                    ",GLOBAL_SERVICE_PERIOD:" + servicePeriod +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "GlobalAttributes{" +
                "Attribute:" + new Attribute() +
                '}';
    }
}
