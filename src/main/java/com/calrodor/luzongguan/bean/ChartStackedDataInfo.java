/*
 * Response model extending BaseResponseModel that carries a list of ChartStackedDataItem entries
 * in data, null until set.
 */
package com.calrodor.luzongguan.bean;

import java.util.List;

public class ChartStackedDataInfo extends BaseResponseModel {
    private List<ChartStackedDataItem> data;

    public List<ChartStackedDataItem> getData() {
        return data;
    }

    public void setData(List<ChartStackedDataItem> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The printed label reads ChartDataInfo, not this class's name.
        return "ChartDataInfo{" +
                "data=" + data +
                '}';
    }
    
}
