/*
 * Static lookup tables that translate device configuration codes into display labels and back.
 * Most settings come as a pair: the ...Names map goes from code to label, and the ...Values map
 * holds the same entries reversed. The static initializer fills all of them once when the class
 * first loads. LinkedHashMap keeps insertion order, so iterating a map lists the options in the
 * order written here. Keys are typed Object, so a lookup must use the same boxed type that was
 * stored: Integer 6 finds an entry, while the String "6" or a Long does not.
 */
package com.calrodor.luzongguan.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class WifiOptions {
    /**
     * Created by its field initializer, which runs before the static block below because it comes
     * first in the source; the block then only adds entries.
     */
    public static Map<Object, Object> securityModeNames = new LinkedHashMap<Object, Object>();
    public static Map<Object, Object> securityModeValues;

    /**
     * One-way only: several codes share one label, so no reverse map could recover the code from
     * the label.
     */
    public static Map<Object, Object> encryptionNames;

    public static final Map<Object, Object> wirelessMode5Names = new LinkedHashMap<Object, Object>();
    /**
     * A blank final field must be assigned exactly once, which the static block does. final fixes
     * only the reference; entries can still be put or removed.
     */
    public static final Map<Object, Object> wirelessMode5Values;

    public static final Map<Object, Object> wirelessMode24Names = new LinkedHashMap<Object, Object>();
    public static final Map<Object, Object> wirelessMode24Values;

    public static final Map<Object, Object> channel24Names = new LinkedHashMap<Object, Object>();
    public static final Map<Object, Object> channel24Values;

    public static final Map<Object, Object> bandwidth24Names = new LinkedHashMap<Object, Object>();
    public static final Map<Object, Object> bandwidth24Values;

    /**
     * Shares keys 0 to 2 with bandwidth24Names but not their labels: key 1 is "20/40Mhz" there and
     * "40Mhz" here, so a code only has meaning together with its band's table.
     */
    public static final Map<Object, Object> bandwidth5Names = new LinkedHashMap<Object, Object>();
    public static final Map<Object, Object> bandwidth5Values;

    public static final Map<Object, Object> channel5Names = new LinkedHashMap<Object, Object>();
    public static final Map<Object, Object> channel5Values;

    //internetType
    public static Map<Object, Object> wanTypeNames;
    public static Map<Object, Object> wanTypeValues;

    //powerLevel & sleepDuration
    public static Map<Object, Object> powerLevelNames;
    public static Map<Object, Object> powerLevelValues;
    public static Map<Object, Object> sleepDurationNames;
    public static Map<Object, Object> sleepDurationValues;

    //default SSID and passwords.
    public static Map<String, String> defaultCredentials;

    public static Map<Object, Object> idleTimeoutNames;
    public static Map<Object, Object> idleTimeoutValues;

    //threshold
    public static Map<Object, Object> thresholdNames;
    public static Map<Object, Object> thresholdValues;

    //offline reason
    public static Map<Object, Object> offlineReasonNames;
    public static Map<Object, Object> offlineReasonValues;

    static {
        // Keys are the device's mode strings; the values are display labels, which become the keys
        // of securityModeValues.
        securityModeNames.put("Disable", "不加密");
        securityModeNames.put("WPA2PSK", "高强度加密");
        securityModeNames.put("WPAPSKWPA2PSK", "较强加密");

        securityModeValues = new LinkedHashMap<Object, Object>();
        securityModeValues.put("不加密", "Disable");
        securityModeValues.put("高强度加密", "WPA2PSK");
        securityModeValues.put("较强加密", "WPAPSKWPA2PSK");

        encryptionNames = new LinkedHashMap<Object, Object>();
        encryptionNames.put("NONE", "Disable");
        encryptionNames.put("TKIP", "WPA(2)PSK");
        encryptionNames.put("AES", "WPA(2)PSK");
        encryptionNames.put("TKIPAES", "WPA(2)PSK");

        wirelessMode5Names.put(14, "11A/AN/AC mixed");
        wirelessMode5Names.put(15, "11AC only");
        wirelessMode5Values = new LinkedHashMap<Object, Object>();
        wirelessMode5Values.put("11A/AN/AC mixed", 14);
        wirelessMode5Values.put("11AC only", 15);

        // Worked round trip: wirelessMode24Names.get(9) gives "11BGN mixed", and
        // wirelessMode24Values.get("11BGN mixed") gives Integer 9. The 5 GHz pair works the same
        // way with 14 and 15.
        wirelessMode24Names.put(9, "11BGN mixed");
        wirelessMode24Names.put(6, "11N only");

        wirelessMode24Values = new LinkedHashMap<Object, Object>();
        wirelessMode24Values.put("11BGN mixed", 9);
        wirelessMode24Values.put("11N only", 6);

        // Key 0 carries a label without a frequency. Keys 1 to 13 are channel numbers, and each
        // label's frequency is 2412 + 5 × (channel − 1) MHz; for example, channel 6 gives 2437.
        channel24Names.put(0, "自动选择");
        channel24Names.put(1, "信道1-2412MHz");
        channel24Names.put(2, "信道2-2417MHz");
        channel24Names.put(3, "信道3-2422MHz");
        channel24Names.put(4, "信道4-2427MHz");
        channel24Names.put(5, "信道5-2432MHz");
        channel24Names.put(6, "信道6-2437MHz");
        channel24Names.put(7, "信道7-2442MHz");
        channel24Names.put(8, "信道8-2447MHz");
        channel24Names.put(9, "信道9-2452MHz");
        channel24Names.put(10, "信道10-2457MHz");
        channel24Names.put(11, "信道11-2462MHz");
        channel24Names.put(12, "信道12-2467MHz");
        channel24Names.put(13, "信道13-2472MHz");

        // Every label of channel24Names appears here with its key, so a label picked from the list
        // maps straight back to the channel number.
        channel24Values = new LinkedHashMap<Object, Object>();
        channel24Values.put("自动选择", 0);
        channel24Values.put("信道1-2412MHz", 1);
        channel24Values.put("信道2-2417MHz", 2);
        channel24Values.put("信道3-2422MHz", 3);
        channel24Values.put("信道4-2427MHz", 4);
        channel24Values.put("信道5-2432MHz", 5);
        channel24Values.put("信道6-2437MHz", 6);
        channel24Values.put("信道7-2442MHz", 7);
        channel24Values.put("信道8-2447MHz", 8);
        channel24Values.put("信道9-2452MHz", 9);
        channel24Values.put("信道10-2457MHz", 10);
        channel24Values.put("信道11-2462MHz", 11);
        channel24Values.put("信道12-2467MHz", 12);
        channel24Values.put("信道13-2472MHz", 13);

        bandwidth24Names.put(0, "20Mhz");
        bandwidth24Names.put(1, "20/40Mhz");
        bandwidth24Names.put(2, "40Mhz");

        bandwidth24Values = new LinkedHashMap<Object, Object>();
        bandwidth24Values.put("20Mhz", 0);
        bandwidth24Values.put("20/40Mhz", 1);
        bandwidth24Values.put("40Mhz", 2);

        bandwidth5Names.put(0, "20Mhz");
        bandwidth5Names.put(1, "40Mhz");
        bandwidth5Names.put(2, "80Mhz");

        bandwidth5Values = new LinkedHashMap<Object, Object>();
        bandwidth5Values.put("20Mhz", 0);
        bandwidth5Values.put("40Mhz", 1);
        bandwidth5Values.put("80Mhz", 2);

        // Keys are not contiguous: 0, then 36 to 64 and 149 to 165 in steps of 4, so entries must
        // be found by key, not by position. Each label's frequency is 5000 + 5 × channel MHz; for
        // example, 36 gives 5180 and 149 gives 5745.
        channel5Names.put(0, "自动选择");
        channel5Names.put(36, "信道36-5180MHz");
        channel5Names.put(40, "信道40-5200MHz");
        channel5Names.put(44, "信道44-5220MHz");
        channel5Names.put(48, "信道48-5240MHz");
        channel5Names.put(52, "信道52-5260MHz");
        channel5Names.put(56, "信道56-5280MHz");
        channel5Names.put(60, "信道60-5300MHz");
        channel5Names.put(64, "信道64-5320MHz");
        channel5Names.put(149, "信道149-5745MHz");
        channel5Names.put(153, "信道153-5765MHz");
        channel5Names.put(157, "信道157-5785MHz");
        channel5Names.put(161, "信道161-5805MHz");
        channel5Names.put(165, "信道165-5825MHz");

        channel5Values = new LinkedHashMap<Object, Object>();
        channel5Values.put("自动选择", 0);
        channel5Values.put("信道36-5180MHz", 36);
        channel5Values.put("信道40-5200MHz", 40);
        channel5Values.put("信道44-5220MHz", 44);
        channel5Values.put("信道48-5240MHz", 48);
        channel5Values.put("信道52-5260MHz", 52);
        channel5Values.put("信道56-5280MHz", 56);
        channel5Values.put("信道60-5300MHz", 60);
        channel5Values.put("信道64-5320MHz", 64);
        channel5Values.put("信道149-5745MHz", 149);
        channel5Values.put("信道153-5765MHz", 153);
        channel5Values.put("信道157-5785MHz", 157);
        channel5Values.put("信道161-5805MHz", 161);
        channel5Values.put("信道165-5825MHz", 165);

        // Keys here are strings, not integers, so wanTypeNames.get must be given the device's text
        // code, such as "DHCP".
        wanTypeNames = new LinkedHashMap<Object, Object>();
        wanTypeNames.put("PPPOE", "PPPoE拨号");
        wanTypeNames.put("DHCP", "DHCP动态获取");
        wanTypeNames.put("STATIC", "静态IP设置");

        wanTypeValues = new LinkedHashMap<Object, Object>();
        wanTypeValues.put("PPPoE拨号", "PPPOE");
        wanTypeValues.put("DHCP动态获取", "DHCP");
        wanTypeValues.put("静态IP设置", "STATIC");

        powerLevelNames = new LinkedHashMap<Object, Object>();
        powerLevelNames.put(0, "低");
        powerLevelNames.put(1, "中");
        powerLevelNames.put(2, "高");

        powerLevelValues = new LinkedHashMap<Object, Object>();
        powerLevelValues.put("低", 0);
        powerLevelValues.put("中", 1);
        powerLevelValues.put("高", 2);

        // Key 0 is written last, so iteration lists it after 60, 240 and 1440 even though it is
        // the smallest key.
        sleepDurationNames = new LinkedHashMap<Object, Object>();
        sleepDurationNames.put(60, "1小时");
        sleepDurationNames.put(240, "4小时");
        sleepDurationNames.put(1440, "1天");
        sleepDurationNames.put(0, "永久");

        sleepDurationValues = new LinkedHashMap<Object, Object>();
        sleepDurationValues.put("1小时", 60);
        sleepDurationValues.put("4小时", 240);
        sleepDurationValues.put("1天", 1440);
        sleepDurationValues.put("永久", 0);

        // Not a label table: it maps the fixed keys ssid, wifi_password and admin_password to
        // default values, and it has no reverse map.
        defaultCredentials = new LinkedHashMap<String, String>();
        defaultCredentials.put("ssid", "DemoNet-test");
        defaultCredentials.put("wifi_password", "12345678");
        defaultCredentials.put("admin_password", "12345678");

        // Shares the labels for keys 60 and 240 with sleepDurationNames, so a label alone does not
        // tell which table it came from; use the reverse map of the same setting.
        idleTimeoutNames = new LinkedHashMap<Object, Object>();
        idleTimeoutNames.put(60, "1小时");
        idleTimeoutNames.put(120, "2小时");
        idleTimeoutNames.put(240, "4小时");

        idleTimeoutValues = new LinkedHashMap<Object, Object>();
        idleTimeoutValues.put("1小时", 60);
        idleTimeoutValues.put("2小时", 120);
        idleTimeoutValues.put("4小时", 240);

        // Keys are 0 and 10 to 90 in steps of 10. Every label except the one for 0 is the key
        // followed by %; for example, 30 gives "30%".
        thresholdNames = new LinkedHashMap<Object, Object>();
        thresholdNames.put(0, "无");
        thresholdNames.put(10, "10%");
        thresholdNames.put(20, "20%");
        thresholdNames.put(30, "30%");
        thresholdNames.put(40, "40%");
        thresholdNames.put(50, "50%");
        thresholdNames.put(60, "60%");
        thresholdNames.put(70, "70%");
        thresholdNames.put(80, "80%");
        thresholdNames.put(90, "90%");

        thresholdValues = new LinkedHashMap<Object, Object>();
        thresholdValues.put("无", 0);
        thresholdValues.put("10%", 10);
        thresholdValues.put("20%", 20);
        thresholdValues.put("30%", 30);
        thresholdValues.put("40%", 40);
        thresholdValues.put("50%", 50);
        thresholdValues.put("60%", 60);
        thresholdValues.put("70%", 70);
        thresholdValues.put("80%", 80);
        thresholdValues.put("90%", 90);

        offlineReasonNames = new LinkedHashMap<Object, Object>();
        offlineReasonNames.put(0, "联网有效时长内永不下线");
        offlineReasonNames.put(1, "10分钟无流量自动下线");
        offlineReasonNames.put(2, "WiFi断开自动下线");

        offlineReasonValues = new LinkedHashMap<Object, Object>();
        offlineReasonValues.put("联网有效时长内永不下线", 0);
        offlineReasonValues.put("10分钟无流量自动下线", 1);
        offlineReasonValues.put("WiFi断开自动下线", 2);
    }
}
