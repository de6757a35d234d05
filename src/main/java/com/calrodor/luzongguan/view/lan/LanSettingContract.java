package com.calrodor.luzongguan.view.lan;

import android.view.ViewGroup;

import com.calrodor.luzongguan.bean.LanInfo;

public interface LanSettingContract {

    public LanInfo fillLanInfo(LanInfo lanInfo);

    public void enableSaveButton();

    public void disableSaveButton();

    public void showLanInfo(LanInfo lanInfo);

    public ViewGroup getTipLayer();

    public boolean validate();
}
