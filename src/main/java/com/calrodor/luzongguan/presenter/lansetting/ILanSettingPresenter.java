package com.calrodor.luzongguan.presenter.lansetting;

/**
 * Operations the LAN setting page hands to its presenter.
 */
public interface ILanSettingPresenter {

    /**
     * fetch lan data
     */
    void fetchLanData();

    /**
     * subscribe mqtt message
     */
    void handleRemoteControl();

    /**
     * save configure info
     */
    void doLanSave();
}
