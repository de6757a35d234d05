/*
 * Pairs a ucode string with a list of ChartDataValueItem entries as one chart series, and toString
 * prints both for logging.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;
import java.util.List;

public class ChartDataItem implements Serializable {
    private String ucode;
    /**
     * Not initialised here, so getValues returns null unless setValues was called first.
     */
    private List<ChartDataValueItem> values;

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public List<ChartDataValueItem> getValues() {
        return values;
    }

    public void setValues(List<ChartDataValueItem> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "ChartDataItem{" +
                "ucode='" + ucode + '\'' +
                ", values=" + values +
                '}';
    }

}
