package com.calrodor.luzongguan.presenter.devicedetail;

/**
 * Operations the device detail page hands to its presenter.
 */
public interface IDeviceDetailPresenter {

    /**
     * listen mqtt message
     */
    void listenRemoteControl();

    /**
     * jump to device note update page
     */
    void jumpToDeviceNoteUpdatePage();

    /**
     * black cell display control
     */
    void blackCellDisplayControl(boolean isDisplay);

    /**
     * show speed limit dialog
     */
    void showSpeedLimitDialog();

}
