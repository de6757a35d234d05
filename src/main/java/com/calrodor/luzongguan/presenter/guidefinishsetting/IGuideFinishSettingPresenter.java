package com.calrodor.luzongguan.presenter.guidefinishsetting;

import android.view.ViewGroup;

import java.util.Map;

/**
 * Access to the guide's shared setting map and its error layer view.
 */
public interface IGuideFinishSettingPresenter {

    /**
     * get setting info map
     */
    Map<String, String> getSettingInfo();

    /**
     * set setting info map
     */
    void setSettingInfo(Map<String, String> settingInfo);

    /**
     * get error layer view
     */
    ViewGroup getErrorLayer();
}
