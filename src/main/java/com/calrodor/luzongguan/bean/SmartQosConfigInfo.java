/*
 * Adds three Double settings to BaseResponseModel, each read back as 0.0 when unset.
 */
package com.calrodor.luzongguan.bean;

public class SmartQosConfigInfo extends BaseResponseModel {

    private Double host_perct; // 自动检测时设备和计算机的百分比限制
    private Double g_wan_upload; // 总上行限速，单位 kbps
    private Double g_wan_download;// 总下行限速，单位 kbps

    public Double getHost_perct() {
        // The conditional pairs a double literal with a Double, so its type is double: a null
        // field gives 0.0 and never reaches unboxing, and a set value is unboxed and reboxed.
        return host_perct==null?0.0d:host_perct;
    }

    public void setHost_perct(Double host_perct) {
        this.host_perct = host_perct;
    }

    public Double getG_wan_upload() {
        return g_wan_upload==null?0.0d:g_wan_upload;
    }

    public void setG_wan_upload(Double g_wan_upload) {
        this.g_wan_upload = g_wan_upload;
    }

    public Double getG_wan_download() {
        return g_wan_download==null?0.0d:g_wan_download;
    }

    public void setG_wan_download(Double g_wan_download) {
        this.g_wan_download = g_wan_download;
    }

    /**
     * Prints the raw fields, so an unset value shows as null here while its getter returns 0.0.
     */
    @Override
    public String toString() {
        return "SmartQosConfigInfo{" +
                "host_perct=" + host_perct +
                ", g_wan_upload=" + g_wan_upload +
                ", g_wan_download=" + g_wan_download +
                '}';
    }
}
