/*
 * Picks a drawable resource id for a network device from its MAC vendor string and connection
 * type. A static table maps short keys to mipmap resources, and each key is paired with a "_2x"
 * key for the larger icon. resolveIcon and resolveIcon2x run the same ordered substring tests
 * against the lower-cased vendor and read the matching plain or "_2x" key. Unmatched wired devices
 * fall back to a PC icon. The static initializer fills the table once, before either method can
 * run, and both methods only read it.
 */
package com.calrodor.luzongguan.util;

import android.text.TextUtils;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class DeviceIcons {

    /**
     * Maps a key to a resource id. Keys are short vendor tokens, not the raw vendor strings. The
     * map is public and mutable, yet both resolvers unbox get() results to int, so a missing key
     * becomes a NullPointerException. For "default" and "default_2x" that unboxing happens outside
     * the try blocks, so the exception reaches the caller. For any other key it is caught and the
     * default id is returned.
     */
    public static Map<String, Integer> vendorIcons = new HashMap<>();

    static {
        // Entries come in plain/_2x pairs. A new vendor needs both entries here plus a matching
        // branch, at the same position, in each resolver, or the two icon sizes will disagree.
        vendorIcons.put("1plus", R.mipmap.device_1plus);
        vendorIcons.put("1plus_2x", R.mipmap.device_1plus_2x);
        vendorIcons.put("360", R.mipmap.device_360);
        vendorIcons.put("360_2x", R.mipmap.device_360_2x);
        vendorIcons.put("acer", R.mipmap.device_acer);
        vendorIcons.put("acer_2x", R.mipmap.device_acer_2x);
        vendorIcons.put("apple", R.mipmap.device_apple);
        vendorIcons.put("apple_2x", R.mipmap.device_apple_2x);
        vendorIcons.put("asus", R.mipmap.device_asus);
        vendorIcons.put("asus_2x", R.mipmap.device_asus_2x);
        // "default" and "mobilephone" share the same resources, so an unmatched vendor is drawn as
        // a mobile phone. The wired fallback compares against this id.
        vendorIcons.put("default", R.mipmap.device_mobilephone);
        vendorIcons.put("default_2x", R.mipmap.device_mobilephone_2x);
        vendorIcons.put("dell", R.mipmap.device_dell);
        vendorIcons.put("dell_2x", R.mipmap.device_dell_2x);
        vendorIcons.put("hp", R.mipmap.device_hp);
        vendorIcons.put("hp_2x", R.mipmap.device_hp_2x);
        vendorIcons.put("htc", R.mipmap.device_htc);
        vendorIcons.put("htc_2x", R.mipmap.device_htc_2x);
        vendorIcons.put("huawei", R.mipmap.device_huawei);
        vendorIcons.put("huawei_2x", R.mipmap.device_huawei_2x);
        vendorIcons.put("lenovo", R.mipmap.device_lenovo);
        vendorIcons.put("lenovo_2x", R.mipmap.device_lenovo_2x);
        vendorIcons.put("letv", R.mipmap.device_letv);
        vendorIcons.put("letv_2x", R.mipmap.device_letv_2x);
        vendorIcons.put("lg", R.mipmap.device_lg);
        vendorIcons.put("lg_2x", R.mipmap.device_lg_2x);
        vendorIcons.put("meizu", R.mipmap.device_meizu);
        vendorIcons.put("meizu_2x", R.mipmap.device_meizu_2x);
        vendorIcons.put("mobilephone", R.mipmap.device_mobilephone);
        vendorIcons.put("mobilephone_2x", R.mipmap.device_mobilephone_2x);
        vendorIcons.put("nubia", R.mipmap.device_nubia);
        vendorIcons.put("nubia_2x", R.mipmap.device_nubia_2x);
        vendorIcons.put("oppo", R.mipmap.device_oppo);
        vendorIcons.put("oppo_2x", R.mipmap.device_oppo_2x);
        // Reached only through the wired fallback; no vendor token selects "pc".
        vendorIcons.put("pc", R.mipmap.device_pc);
        vendorIcons.put("pc_2x", R.mipmap.device_pc_2x);
        vendorIcons.put("samsung", R.mipmap.device_samsung);
        vendorIcons.put("samsung_2x", R.mipmap.device_samsung_2x);
        vendorIcons.put("sony", R.mipmap.device_sony);
        vendorIcons.put("sony_2x", R.mipmap.device_sony_2x);
        vendorIcons.put("thinkpad", R.mipmap.device_thinkpad);
        vendorIcons.put("thinkpad_2x", R.mipmap.device_thinkpad_2x);
        vendorIcons.put("vivo", R.mipmap.device_vivo);
        vendorIcons.put("vivo_2x", R.mipmap.device_vivo_2x);
        vendorIcons.put("xiaomi", R.mipmap.device_xiaomi);
        vendorIcons.put("xiaomi_2x", R.mipmap.device_xiaomi_2x);
        vendorIcons.put("zte", R.mipmap.device_zte);
        vendorIcons.put("zte_2x", R.mipmap.device_zte_2x);
        vendorIcons.put("coolpad", R.mipmap.device_coolpad);
        vendorIcons.put("coolpad_2x", R.mipmap.device_coolpad_2x);
        vendorIcons.put("fast", R.mipmap.device_fast);
        vendorIcons.put("fast_2x", R.mipmap.device_fast_2x);
        vendorIcons.put("gionee", R.mipmap.device_gionee);
        vendorIcons.put("gionee_2x", R.mipmap.device_gionee_2x);
        vendorIcons.put("lblink", R.mipmap.device_lblink);
        vendorIcons.put("lblink_2x", R.mipmap.device_lblink_2x);
        vendorIcons.put("mercury", R.mipmap.device_mercury);
        vendorIcons.put("mercury_2x", R.mipmap.device_mercury_2x);
        vendorIcons.put("motorola", R.mipmap.device_motorola);
        vendorIcons.put("motorola_2x", R.mipmap.device_motorola_2x);
        vendorIcons.put("netcore", R.mipmap.device_netcore);
        vendorIcons.put("netcore_2x", R.mipmap.device_netcore_2x);
        vendorIcons.put("netgear", R.mipmap.device_netgear);
        vendorIcons.put("netgear_2x", R.mipmap.device_netgear_2x);
        vendorIcons.put("phicomm", R.mipmap.device_phicomm);
        vendorIcons.put("phicomm_2x", R.mipmap.device_phicomm_2x);
        vendorIcons.put("tenda", R.mipmap.device_tenda);
        vendorIcons.put("tenda_2x", R.mipmap.device_tenda_2x);
        vendorIcons.put("tplink", R.mipmap.device_tplink);
        vendorIcons.put("tplink_2x", R.mipmap.device_tplink_2x);
        vendorIcons.put("modou", R.mipmap.device_modou);
        vendorIcons.put("modou_2x", R.mipmap.device_modou_2x);
        vendorIcons.put("linksure", R.mipmap.device_linksure);
        vendorIcons.put("linksure_2x", R.mipmap.device_linksure_2x);
    }

    /**
     * Returns the base-size icon id for a device. The vendor string is tested with contains-style
     * checks in a fixed order, and the first hit wins, so earlier tokens shadow later ones.
     */
    public static int resolveIcon(DeviceInfo deviceInfo) {
        // Starting value: kept when no branch matches, or when a later step throws before
        // assigning.
        int res = vendorIcons.get("default");
        try {
            // A null or empty vendor becomes "", which fails every test below and keeps the
            // default. A null deviceInfo throws here; the catch returns the default. toLowerCase()
            // uses the device's default locale.
            String vendor = TextUtils.isEmpty(deviceInfo.getMac_vendor()) ? "" : deviceInfo.getMac_vendor().toLowerCase();
            // Trace for "Acme HPC Ltd": lower-cased to "acme hpc ltd", it fails "plus", "360",
            // "qiku", "acer", "apple", "asus" and "dell", then hits "hp". A string such as "xyz
            // surplus" stops here at "plus" before any other token is tried.
            if (vendor.indexOf("plus") >= 0) {
                res = vendorIcons.get("1plus");
            } else if (vendor.indexOf("360") >= 0 || vendor.indexOf("qiku") >= 0) {
                res = vendorIcons.get("360");
            } else if (vendor.indexOf("acer") >= 0) {
                res = vendorIcons.get("acer");
            } else if (vendor.indexOf("apple") >= 0) {
                res = vendorIcons.get("apple");
            } else if (vendor.indexOf("asus") >= 0) {
                res = vendorIcons.get("asus");
            } else if (vendor.indexOf("dell") >= 0) {
                res = vendorIcons.get("dell");
            } else if (vendor.indexOf("hp") >= 0) {
                res = vendorIcons.get("hp");
            } else if (vendor.indexOf("htc") >= 0) {
                res = vendorIcons.get("htc");
            } else if (vendor.indexOf("huawei") >= 0) {
                res = vendorIcons.get("huawei");
            } else if (vendor.indexOf("lenovo") >= 0 || vendor.indexOf("lcfc") >= 0) {
                res = vendorIcons.get("lenovo");
            } else if (vendor.indexOf("letv") >= 0 || vendor.indexOf("lemobile") >= 0) {
                res = vendorIcons.get("letv");
            } else if (vendor.indexOf("lg") >= 0) {
                res = vendorIcons.get("lg");
            } else if (vendor.indexOf("meizu") >= 0) {
                res = vendorIcons.get("meizu");
            } else if (vendor.indexOf("nubia") >= 0) {
                res = vendorIcons.get("nubia");
            } else if (vendor.indexOf("oppo") >= 0) {
                res = vendorIcons.get("oppo");
            } else if (vendor.indexOf("samsung") >= 0) {
                res = vendorIcons.get("samsung");
            } else if (vendor.indexOf("sony") >= 0) {
                res = vendorIcons.get("sony");
            } else if (vendor.indexOf("thinkpad") >= 0) {
                res = vendorIcons.get("thinkpad");
            } else if (vendor.indexOf("vivo") >= 0) {
                res = vendorIcons.get("vivo");
            } else if (vendor.indexOf("xiaomi") >= 0) {
                res = vendorIcons.get("xiaomi");
            } else if (vendor.indexOf("zte") >= 0) {
                res = vendorIcons.get("zte");
            } else if (vendor.indexOf("coolpad") >= 0) {
                res = vendorIcons.get("coolpad");
            } else if (vendor.indexOf("fast") >= 0) {
                res = vendorIcons.get("fast");
            } else if (vendor.indexOf("gionee") >= 0) {
                res = vendorIcons.get("gionee");
            } else if (vendor.indexOf("b-link") >= 0) {
                res = vendorIcons.get("lblink");
            } else if (vendor.indexOf("mercury") >= 0) {
                res = vendorIcons.get("mercury");
            } else if (vendor.indexOf("motorola") >= 0) {
                res = vendorIcons.get("motorola");
            } else if (vendor.indexOf("netcore") >= 0) {
                res = vendorIcons.get("netcore");
            } else if (vendor.indexOf("netgear") >= 0) {
                res = vendorIcons.get("netgear");
            } else if (vendor.indexOf("feixun") >= 0) {
                res = vendorIcons.get("phicomm");
            } else if (vendor.indexOf("tenda") >= 0) {
                res = vendorIcons.get("tenda");
            } else if (vendor.indexOf("tp-link") >= 0) {
                res = vendorIcons.get("tplink");
            } else if (vendor.indexOf("mochui") >= 0) {
                res = vendorIcons.get("modou");
            } else if (vendor.indexOf("sangotek") >= 0) {
                res = vendorIcons.get("linksure");
            }
            // unknown vendor on a wired connection is shown as a PC
            if (res == vendorIcons.get("default") && deviceInfo.getConn_type().equals("wire")) {
                res = vendorIcons.get("pc");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the method returns, the id always comes from the table.
        return res;
    }

    /**
     * Same decision chain as resolveIcon, reading the "_2x" keys. A change to the tokens or their
     * order in one method must be made in the other too.
     */
    public static int resolveIcon2x(DeviceInfo deviceInfo) {
        // This is also the id the wired check compares against, so it must be the "_2x" default;
        // with the plain one, no unmatched device would ever match and become a PC.
        int res = vendorIcons.get("default_2x");
        try {
            String vendor = TextUtils.isEmpty(deviceInfo.getMac_vendor()) ? "" : deviceInfo.getMac_vendor().toLowerCase();
            // Tokens and order match resolveIcon branch for branch; "plus" still shadows
            // everything after it.
            if (vendor.indexOf("plus") >= 0) {
                res = vendorIcons.get("1plus_2x");
            } else if (vendor.indexOf("360") >= 0 || vendor.indexOf("qiku") >= 0) {
                res = vendorIcons.get("360_2x");
            } else if (vendor.indexOf("acer") >= 0) {
                res = vendorIcons.get("acer_2x");
            } else if (vendor.indexOf("apple") >= 0) {
                res = vendorIcons.get("apple_2x");
            } else if (vendor.indexOf("asus") >= 0) {
                res = vendorIcons.get("asus_2x");
            } else if (vendor.indexOf("dell") >= 0) {
                res = vendorIcons.get("dell_2x");
            } else if (vendor.indexOf("hp") >= 0) {
                res = vendorIcons.get("hp_2x");
            } else if (vendor.indexOf("htc") >= 0) {
                res = vendorIcons.get("htc_2x");
            } else if (vendor.indexOf("huawei") >= 0) {
                res = vendorIcons.get("huawei_2x");
            } else if (vendor.indexOf("lenovo") >= 0 || vendor.indexOf("lcfc") >= 0) {
                res = vendorIcons.get("lenovo_2x");
            } else if (vendor.indexOf("letv") >= 0 || vendor.indexOf("lemobile") >= 0) {
                res = vendorIcons.get("letv_2x");
            } else if (vendor.indexOf("lg") >= 0) {
                res = vendorIcons.get("lg_2x");
            } else if (vendor.indexOf("meizu") >= 0) {
                res = vendorIcons.get("meizu_2x");
            } else if (vendor.indexOf("nubia") >= 0) {
                res = vendorIcons.get("nubia_2x");
            } else if (vendor.indexOf("oppo") >= 0) {
                res = vendorIcons.get("oppo_2x");
            } else if (vendor.indexOf("samsung") >= 0) {
                res = vendorIcons.get("samsung_2x");
            } else if (vendor.indexOf("sony") >= 0) {
                res = vendorIcons.get("sony_2x");
            } else if (vendor.indexOf("thinkpad") >= 0) {
                res = vendorIcons.get("thinkpad_2x");
            } else if (vendor.indexOf("vivo") >= 0) {
                res = vendorIcons.get("vivo_2x");
            } else if (vendor.indexOf("xiaomi") >= 0) {
                res = vendorIcons.get("xiaomi_2x");
            } else if (vendor.indexOf("zte") >= 0) {
                res = vendorIcons.get("zte_2x");
            } else if (vendor.indexOf("coolpad") >= 0) {
                res = vendorIcons.get("coolpad_2x");
            } else if (vendor.indexOf("fast") >= 0) {
                res = vendorIcons.get("fast_2x");
            } else if (vendor.indexOf("gionee") >= 0) {
                res = vendorIcons.get("gionee_2x");
            } else if (vendor.indexOf("b-link") >= 0) {
                res = vendorIcons.get("lblink_2x");
            } else if (vendor.indexOf("mercury") >= 0) {
                res = vendorIcons.get("mercury_2x");
            } else if (vendor.indexOf("motorola") >= 0) {
                res = vendorIcons.get("motorola_2x");
            } else if (vendor.indexOf("netcore") >= 0) {
                res = vendorIcons.get("netcore_2x");
            } else if (vendor.indexOf("netgear") >= 0) {
                res = vendorIcons.get("netgear_2x");
            } else if (vendor.indexOf("feixun") >= 0) {
                res = vendorIcons.get("phicomm_2x");
            } else if (vendor.indexOf("tenda") >= 0) {
                res = vendorIcons.get("tenda_2x");
            } else if (vendor.indexOf("tp-link") >= 0) {
                res = vendorIcons.get("tplink_2x");
            } else if (vendor.indexOf("mochui") >= 0) {
                res = vendorIcons.get("modou_2x");
            } else if (vendor.indexOf("sangotek") >= 0) {
                res = vendorIcons.get("linksure_2x");
            }
            // unknown vendor on a wired connection is shown as a PC
            if (res == vendorIcons.get("default_2x") && deviceInfo.getConn_type().equals("wire")) {
                res = vendorIcons.get("pc_2x");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
