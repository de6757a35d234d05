package com.calrodor.luzongguan.bean;

import java.io.Serializable;

/**
 * One point of a chart: the period (yyyyMMddHH, yyyyMMdd, yyyyMM) and its count.
 */
public class ChartDataValueItem implements Serializable {
    private String time;
    private int count;

    public String getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }
}
