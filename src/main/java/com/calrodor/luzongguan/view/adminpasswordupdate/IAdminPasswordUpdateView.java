package com.calrodor.luzongguan.view.adminpasswordupdate;

import android.view.ViewGroup;

import java.util.Map;

/**
 * Lets the password-change logic validate, read and lock the form without touching its widgets.
 */
public interface IAdminPasswordUpdateView {
    boolean submitCheck();
    Map<String,Object> formatPostData();
    ViewGroup getErrorLayer();
    void disableSaveButton();
    void enableSaveButton();
}
