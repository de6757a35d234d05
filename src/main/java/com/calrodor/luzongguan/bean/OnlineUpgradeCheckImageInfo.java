/*
 * Reports an upgrade check's status text and a whole-number progress value, on top of
 * BaseResponseModel.
 */
package com.calrodor.luzongguan.bean;

/**在线升级
 */
public class OnlineUpgradeCheckImageInfo extends BaseResponseModel {
    private String status;
    /**
     * Primitive int, so it reads 0 when never set; this class makes no range check on it.
     */
    private int perct;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPerct() {
        return perct;
    }

    public void setPerct(int perct) {
        this.perct = perct;
    }

    @Override
    public String toString() {
        return "OnlineUpgradeCheckImageInfo{" +
                "status='" + status + '\'' +
                ", perct=" + perct +
                '}';
    }
}
