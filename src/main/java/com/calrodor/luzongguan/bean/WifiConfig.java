package com.calrodor.luzongguan.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WifiConfig implements Serializable {
    @Expose
    @SerializedName("2g")
    private WifiInfo2G info2g;

    /**
     * Creates info2g with the fixed values below when it is missing. Settings set or read in
     * before are returned as they are.
     */
    public WifiInfo2G getInfo2g() {
        if (info2g == null) {
            info2g = new WifiInfo2G();
            info2g.setEnabled(true);
            info2g.setBand_width_mode(1);//20M
            info2g.setSsid("forestHostWiFi-000");//wifiID
            info2g.setPower(100);
            info2g.setBeacon(100);
            info2g.setShortgi_enabled(true);
            info2g.setBroadcastssid(true);//是否隐藏，true：隐藏 false：不隐藏

            info2g.setEncrypt("AES"); //加密方式 AES
            info2g.setPassword("123456789");  //密码

            info2g.setWmm_enabled(false);
            info2g.setSecurity_mode("WPA2PSK"); //wifi加密方式 WPAPSK/WPA2PSK/None
            info2g.setChannel(0); //信道  0 auto
            info2g.setApsd_enabled(true);//低功耗
            info2g.setNet_type(9);//wifi模式  802.11bgn mixed
            info2g.setMac("00:0C:43:47:04:20"); //wifi mac地址
        }
        return info2g;
    }

    public void setInfo2g(WifiInfo2G info2g) {
        this.info2g = info2g;
    }
}
