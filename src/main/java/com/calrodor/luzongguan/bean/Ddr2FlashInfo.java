/*
 * Memory and flash figures: total and remaining DDR2 size and total and remaining flash size, each
 * held as a boxed Long.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;

public class Ddr2FlashInfo implements Serializable {

    /**
     * Boxed Long, so an absent value stays null and the getters return it unchanged, unlike
     * DeviceInfo, which maps null to 0; a caller that unboxes a null gets a NullPointerException.
     */
    private Long ddr2_total_size;
    private Long ddr2_remain;
    private Long flash_total_size;
    private Long flash_remain;

    public Long getDdr2_total_size() {
        return ddr2_total_size;
    }

    public void setDdr2_total_size(Long ddr2_total_size) {
        this.ddr2_total_size = ddr2_total_size;
    }

    public Long getDdr2_remain() {
        return ddr2_remain;
    }

    public void setDdr2_remain(Long ddr2_remain) {
        this.ddr2_remain = ddr2_remain;
    }

    public Long getFlash_total_size() {
        return flash_total_size;
    }

    public void setFlash_total_size(Long flash_total_size) {
        this.flash_total_size = flash_total_size;
    }

    public Long getFlash_remain() {
        return flash_remain;
    }

    public void setFlash_remain(Long flash_remain) {
        this.flash_remain = flash_remain;
    }

    @Override
    public String toString() {
        // Prints null for any size that was never set.
        return "Ddr2FlashInfo{" +
                "ddr2_total_size=" + ddr2_total_size +
                ", ddr2_remain=" + ddr2_remain +
                ", flash_total_size=" + flash_total_size +
                ", flash_remain=" + flash_remain +
                '}';
    }

}
