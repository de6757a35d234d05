package com.calrodor.luzongguan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Statistics answer: one item per router.
 */
public class ChartDataInfo extends BaseResponseModel implements Serializable {
    private List<ChartDataItem> data;

    public List<ChartDataItem> getData() {
        return data;
    }
}
