package com.calrodor.luzongguan.lansetting;

import android.view.ViewGroup;

import com.calrodor.luzongguan.bean.LanInfo;

public interface LanSettingView {

    public LanInfo fillLanInfo(LanInfo lanInfo);

    public void enableSaveButton();

    public void disableSaveButton();

    public void showLanInfo(LanInfo lanInfo);

    public ViewGroup getTipLayer();

    public boolean validate();
}
