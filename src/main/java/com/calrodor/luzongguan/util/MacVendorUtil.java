/*
 * Picks an icon resource for a connected device from the vendor text reported for its MAC address.
 * A static map ties each brand key to a mipmap id, and each key has a "_2x" twin for the larger
 * variant. Both lookup methods lowercase the vendor text and run the same ordered substring tests,
 * one reading plain keys and the other "_2x" keys. The first test that matches wins. A wired
 * device that matches nothing gets the PC icon, and any exception leaves the default phone icon in
 * place.
 */
package com.calrodor.luzongguan.util;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class MacVendorUtil {
    /**
     * Keys come in plain/"_2x" pairs; "default" and "mobilephone" point to the same two resources,
     * and "pc" is reached only through the wired fallback in the lookup methods.
     */
    public static Map<String, Integer> VENDOR_ICON_MAP = new HashMap<>();

    static {
        VENDOR_ICON_MAP.put("1plus", R.mipmap.device_1plus);
        VENDOR_ICON_MAP.put("1plus_2x", R.mipmap.device_1plus_2x);

        VENDOR_ICON_MAP.put("360", R.mipmap.device_360);
        VENDOR_ICON_MAP.put("360_2x", R.mipmap.device_360_2x);

        VENDOR_ICON_MAP.put("acer", R.mipmap.device_acer);
        VENDOR_ICON_MAP.put("acer_2x", R.mipmap.device_acer_2x);

        VENDOR_ICON_MAP.put("apple", R.mipmap.device_apple);
        VENDOR_ICON_MAP.put("apple_2x", R.mipmap.device_apple_2x);

        VENDOR_ICON_MAP.put("asus", R.mipmap.device_asus);
        VENDOR_ICON_MAP.put("asus_2x", R.mipmap.device_asus_2x);

        // These ids must stay equal to the "mobilephone" ones and differ from every brand icon,
        // because the wired check compares against this value to detect that no brand matched.
        VENDOR_ICON_MAP.put("default", R.mipmap.device_mobilephone);
        VENDOR_ICON_MAP.put("default_2x", R.mipmap.device_mobilephone_2x);

        VENDOR_ICON_MAP.put("dell", R.mipmap.device_dell);
        VENDOR_ICON_MAP.put("dell_2x", R.mipmap.device_dell_2x);

        VENDOR_ICON_MAP.put("hp", R.mipmap.device_hp);
        VENDOR_ICON_MAP.put("hp_2x", R.mipmap.device_hp_2x);

        VENDOR_ICON_MAP.put("htc", R.mipmap.device_htc);
        VENDOR_ICON_MAP.put("htc_2x", R.mipmap.device_htc_2x);

        VENDOR_ICON_MAP.put("huawei", R.mipmap.device_huawei);
        VENDOR_ICON_MAP.put("huawei_2x", R.mipmap.device_huawei_2x);

        VENDOR_ICON_MAP.put("lenovo", R.mipmap.device_lenovo);
        VENDOR_ICON_MAP.put("lenovo_2x", R.mipmap.device_lenovo_2x);

        VENDOR_ICON_MAP.put("letv", R.mipmap.device_letv);
        VENDOR_ICON_MAP.put("letv_2x", R.mipmap.device_letv_2x);

        VENDOR_ICON_MAP.put("lg", R.mipmap.device_lg);
        VENDOR_ICON_MAP.put("lg_2x", R.mipmap.device_lg_2x);

        VENDOR_ICON_MAP.put("meizu", R.mipmap.device_meizu);
        VENDOR_ICON_MAP.put("meizu_2x", R.mipmap.device_meizu_2x);

        VENDOR_ICON_MAP.put("mobilephone", R.mipmap.device_mobilephone);
        VENDOR_ICON_MAP.put("mobilephone_2x", R.mipmap.device_mobilephone_2x);

        VENDOR_ICON_MAP.put("nubia", R.mipmap.device_nubia);
        VENDOR_ICON_MAP.put("nubia_2x", R.mipmap.device_nubia_2x);

        VENDOR_ICON_MAP.put("oppo", R.mipmap.device_oppo);
        VENDOR_ICON_MAP.put("oppo_2x", R.mipmap.device_oppo_2x);

        // Not chosen by any substring test; it is applied only when nothing matched and the
        // connection type is "wire".
        VENDOR_ICON_MAP.put("pc", R.mipmap.device_pc);
        VENDOR_ICON_MAP.put("pc_2x", R.mipmap.device_pc_2x);

        VENDOR_ICON_MAP.put("samsung", R.mipmap.device_samsung);
        VENDOR_ICON_MAP.put("samsung_2x", R.mipmap.device_samsung_2x);

        VENDOR_ICON_MAP.put("sony", R.mipmap.device_sony);
        VENDOR_ICON_MAP.put("sony_2x", R.mipmap.device_sony_2x);

        VENDOR_ICON_MAP.put("thinkpad", R.mipmap.device_thinkpad);
        VENDOR_ICON_MAP.put("thinkpad_2x", R.mipmap.device_thinkpad_2x);

        VENDOR_ICON_MAP.put("vivo", R.mipmap.device_vivo);
        VENDOR_ICON_MAP.put("vivo_2x", R.mipmap.device_vivo_2x);

        VENDOR_ICON_MAP.put("xiaomi", R.mipmap.device_xiaomi);
        VENDOR_ICON_MAP.put("xiaomi_2x", R.mipmap.device_xiaomi_2x);

        VENDOR_ICON_MAP.put("zte", R.mipmap.device_zte);
        VENDOR_ICON_MAP.put("zte_2x", R.mipmap.device_zte_2x);

        VENDOR_ICON_MAP.put("coolpad", R.mipmap.device_coolpad);
        VENDOR_ICON_MAP.put("coolpad_2x", R.mipmap.device_coolpad_2x);

        // Several keys differ from the text they are matched on: "lblink" is picked for "b-link",
        // "phicomm" for "feixun" and "tplink" for "tp-link".
        VENDOR_ICON_MAP.put("fast", R.mipmap.device_fast);
        VENDOR_ICON_MAP.put("fast_2x", R.mipmap.device_fast_2x);

        VENDOR_ICON_MAP.put("gionee", R.mipmap.device_gionee);
        VENDOR_ICON_MAP.put("gionee_2x", R.mipmap.device_gionee_2x);

        VENDOR_ICON_MAP.put("lblink", R.mipmap.device_lblink);
        VENDOR_ICON_MAP.put("lblink_2x", R.mipmap.device_lblink_2x);

        VENDOR_ICON_MAP.put("mercury", R.mipmap.device_mercury);
        VENDOR_ICON_MAP.put("mercury_2x", R.mipmap.device_mercury_2x);

        VENDOR_ICON_MAP.put("motorola", R.mipmap.device_motorola);
        VENDOR_ICON_MAP.put("motorola_2x", R.mipmap.device_motorola_2x);

        VENDOR_ICON_MAP.put("netcore", R.mipmap.device_netcore);
        VENDOR_ICON_MAP.put("netcore_2x", R.mipmap.device_netcore_2x);

        VENDOR_ICON_MAP.put("netgear", R.mipmap.device_netgear);
        VENDOR_ICON_MAP.put("netgear_2x", R.mipmap.device_netgear_2x);

        VENDOR_ICON_MAP.put("phicomm", R.mipmap.device_phicomm);
        VENDOR_ICON_MAP.put("phicomm_2x", R.mipmap.device_phicomm_2x);

        VENDOR_ICON_MAP.put("tenda", R.mipmap.device_tenda);
        VENDOR_ICON_MAP.put("tenda_2x", R.mipmap.device_tenda_2x);

        VENDOR_ICON_MAP.put("tplink", R.mipmap.device_tplink);
        VENDOR_ICON_MAP.put("tplink_2x", R.mipmap.device_tplink_2x);
    }

    /**
     * Walks an if/else chain of substring tests over the lowercased vendor text and stops at the
     * first hit, so the order of the tests decides ties. Falls back to the PC icon for unmatched
     * wired devices and to the default icon when anything throws.
     */
    public static int getDeviceVendorIcon(DeviceInfo device) {
        // Read outside the try, so the "default" key must stay in the map; a missing key would
        // make this unboxing throw out of the method.
        int vendor_icon = VENDOR_ICON_MAP.get("default");
        try {
            // A null device or vendor string throws here and lands in the catch, so the default
            // icon is returned and the wired check is skipped even for a wired device.
            String vendor = device.getMac_vendor().toLowerCase();
            // Tested first, so any vendor text containing "plus" anywhere gets this icon before
            // any other brand is considered.
            if (vendor.indexOf("plus") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("1plus");
            } else if (vendor.indexOf("360") >= 0 || vendor.indexOf("qiku") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("360");
            } else if (vendor.indexOf("acer") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("acer");
            } else if (vendor.indexOf("apple") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("apple");
            } else if (vendor.indexOf("asus") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("asus");
            } else if (vendor.indexOf("dell") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("dell");
            } else if (vendor.indexOf("hp") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("hp");
            } else if (vendor.indexOf("htc") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("htc");
            } else if (vendor.indexOf("huawei") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("huawei");
            } else if (vendor.indexOf("lenovo") >= 0 || vendor.indexOf("lcfc") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("lenovo");
            } else if (vendor.indexOf("letv") >= 0 || vendor.indexOf("lemobile") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("letv");
            } else if (vendor.indexOf("lg") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("lg");
            } else if (vendor.indexOf("meizu") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("meizu");
            } else if (vendor.indexOf("nubia") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("nubia");
            } else if (vendor.indexOf("oppo") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("oppo");
            } else if (vendor.indexOf("samsung") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("samsung");
            } else if (vendor.indexOf("sony") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("sony");
            } else if (vendor.indexOf("thinkpad") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("thinkpad");
            } else if (vendor.indexOf("vivo") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("vivo");
            } else if (vendor.indexOf("xiaomi") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("xiaomi");
            } else if (vendor.indexOf("zte") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("zte");
            } else if (vendor.indexOf("coolpad") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("coolpad");
            } else if (vendor.indexOf("fast") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("fast");
            } else if (vendor.indexOf("gionee") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("gionee");
            } else if (vendor.indexOf("b-link") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("lblink");
            } else if (vendor.indexOf("mercury") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("mercury");
            } else if (vendor.indexOf("motorola") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("motorola");
            } else if (vendor.indexOf("netcore") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("netcore");
            } else if (vendor.indexOf("netgear") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("netgear");
            } else if (vendor.indexOf("feixun") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("phicomm");
            } else if (vendor.indexOf("tenda") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("tenda");
            } else if (vendor.indexOf("tp-link") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("tplink");
            }

            // The int is compared with the unboxed map value, so this is a value check. Because no
            // branch picks "mobilephone", equality means no brand matched: vendor "unknown corp"
            // with conn_type "wire" ends with the pc icon, while the same vendor with any other
            // connection type keeps the default icon. A null conn_type throws here and keeps the
            // current icon.
            if (vendor_icon == VENDOR_ICON_MAP.get("default") && device.getConn_type().equals("wire")) {
                vendor_icon = VENDOR_ICON_MAP.get("pc");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vendor_icon;
    }

    /**
     * Same ordered tests and fallbacks as getDeviceVendorIcon, but it reads the "_2x" keys, so a
     * brand added to one chain must be added to the other in the same position.
     */
    public static int getDeviceVendorIcon2x(DeviceInfo device) {
        // Outside the try like the plain version, so "default_2x" must stay in the map.
        int vendor_icon = VENDOR_ICON_MAP.get("default_2x");
        try {
            String vendor = device.getMac_vendor().toLowerCase();
            // The same "plus"-first ordering applies here, so both sizes pick the same brand for
            // the same vendor text.
            if (vendor.indexOf("plus") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("1plus_2x");
            } else if (vendor.indexOf("360") >= 0 || vendor.indexOf("qiku") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("360_2x");
            } else if (vendor.indexOf("acer") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("acer_2x");
            } else if (vendor.indexOf("apple") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("apple_2x");
            } else if (vendor.indexOf("asus") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("asus_2x");
            } else if (vendor.indexOf("dell") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("dell_2x");
            } else if (vendor.indexOf("hp") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("hp_2x");
            } else if (vendor.indexOf("htc") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("htc_2x");
            } else if (vendor.indexOf("huawei") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("huawei_2x");
            } else if (vendor.indexOf("lenovo") >= 0 || vendor.indexOf("lcfc") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("lenovo_2x");
            } else if (vendor.indexOf("letv") >= 0 || vendor.indexOf("lemobile") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("letv_2x");
            } else if (vendor.indexOf("lg") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("lg_2x");
            } else if (vendor.indexOf("meizu") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("meizu_2x");
            } else if (vendor.indexOf("nubia") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("nubia_2x");
            } else if (vendor.indexOf("oppo") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("oppo_2x");
            } else if (vendor.indexOf("samsung") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("samsung_2x");
            } else if (vendor.indexOf("sony") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("sony_2x");
            } else if (vendor.indexOf("thinkpad") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("thinkpad_2x");
            } else if (vendor.indexOf("vivo") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("vivo_2x");
            } else if (vendor.indexOf("xiaomi") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("xiaomi_2x");
            } else if (vendor.indexOf("zte") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("zte_2x");
            } else if (vendor.indexOf("coolpad") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("coolpad_2x");
            } else if (vendor.indexOf("fast") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("fast_2x");
            } else if (vendor.indexOf("gionee") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("gionee_2x");
            } else if (vendor.indexOf("b-link") >= 0) {
                // The larger "lblink" icon is chosen for "b-link" vendor text, as in the plain
                // chain.
                vendor_icon = VENDOR_ICON_MAP.get("lblink_2x");
            } else if (vendor.indexOf("mercury") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("mercury_2x");
            } else if (vendor.indexOf("motorola") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("motorola_2x");
            } else if (vendor.indexOf("netcore") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("netcore_2x");
            } else if (vendor.indexOf("netgear") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("netgear_2x");
            } else if (vendor.indexOf("feixun") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("phicomm_2x");
            } else if (vendor.indexOf("tenda") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("tenda_2x");
            } else if (vendor.indexOf("tp-link") >= 0) {
                vendor_icon = VENDOR_ICON_MAP.get("tplink_2x");
            }

            // Relies on "default_2x" and "mobilephone_2x" sharing an id, just as the plain version
            // does, so an unmatched wired device gets "pc_2x".
            if (vendor_icon == VENDOR_ICON_MAP.get("default_2x") && device.getConn_type().equals("wire")) {
                vendor_icon = VENDOR_ICON_MAP.get("pc_2x");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vendor_icon;
    }
}
