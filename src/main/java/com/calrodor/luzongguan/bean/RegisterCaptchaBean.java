/*
 * Adds a url string and a captchaIndex string to CommonResponseBean.
 */
package com.calrodor.luzongguan.bean;

public class RegisterCaptchaBean extends CommonResponseBean {

    private String url;

    private String captchaIndex;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCaptchaIndex() {
        return captchaIndex;
    }

    public void setCaptchaIndex(String captchaIndex) {
        this.captchaIndex = captchaIndex;
    }

    /**
     * Parent fields come first, then a newline and a space, then this class's two fields in
     * quotes, so log output spans two lines.
     */
    @Override
    public String toString() {
        return super.toString() + "\n " +
                "RegisterCaptchaBean{" +
                "url='" + url + '\'' +
                ", captchaIndex='" + captchaIndex + '\'' +
                '}';
    }
}
