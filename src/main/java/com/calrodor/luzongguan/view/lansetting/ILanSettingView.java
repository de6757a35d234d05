/*
 * Defines the LAN settings screen's view: show the current LAN data, enable or disable saving,
 * check the entered address, and copy the form into a LanInfo.
 */
package com.calrodor.luzongguan.view.lansetting;

import android.view.ViewGroup;

import com.calrodor.luzongguan.bean.LanInfo;

public interface ILanSettingView {
    
    /**
     * 显示lan页面数据
     */
    void showLanPageData(LanInfo info);

    /**
     * 获得错误提示ViewGroup对象
     *
     * @return
     */
    ViewGroup getErrorLayer();
    
    void enableSaveButton();
    
    void disableSaveButton();
    
    LanInfo formatSetData(LanInfo lanInfo);
    
    boolean lanSaveDataCheck();
}
