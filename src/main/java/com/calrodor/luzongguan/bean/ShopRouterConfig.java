/*
 * Adds a ShopRouterConfigData payload to BaseResponseModel.
 */
package com.calrodor.luzongguan.bean;

public class ShopRouterConfig extends BaseResponseModel {

    private ShopRouterConfigData data;

    public ShopRouterConfigData getData() {
        return data;
    }

    public void setData(ShopRouterConfigData data) {
        this.data = data;
    }

    /**
     * Prints only data, through ShopRouterConfigData.toString, and no inherited fields.
     */
    @Override
    public String toString() {
        return "ShopRouterConfig{" +
                "data=" + data +
                '}';
    }
}
