/*
 * Serializable wrapper around one list of ChartStackedDataValueItem values, which fits as one
 * entry in a ChartStackedDataInfo data list; the list is null until setValues is called.
 */
package com.calrodor.luzongguan.bean;

import java.io.Serializable;
import java.util.List;

public class ChartStackedDataItem implements Serializable {
    private List<ChartStackedDataValueItem> values;

    public List<ChartStackedDataValueItem> getValues() {
        return values;
    }

    public void setValues(List<ChartStackedDataValueItem> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "ChartStackedDataItem{" +
                "values=" + values +
                '}';
    }

}
