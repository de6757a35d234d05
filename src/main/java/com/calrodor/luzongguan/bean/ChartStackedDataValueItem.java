package com.calrodor.luzongguan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One stacked point of a chart: the period and one count per layer.
 */
public class ChartStackedDataValueItem implements Serializable {
    private String time;
    private List<Integer> count;

    public String getTime() {
        return time;
    }

    public List<Integer> getCount() {
        return count;
    }
}
