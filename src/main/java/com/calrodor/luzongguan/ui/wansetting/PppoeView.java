/*
 * Contract for the PPPoE section: its account, password and MAC-clone inputs and a call to load
 * WAN info into them.
 */
package com.calrodor.luzongguan.ui.wansetting;

import android.widget.EditText;

import com.calrodor.luzongguan.widget.CustomPasswordWidget;

public interface PppoeView {
    EditText getAccountInput();

    CustomPasswordWidget getPasswordWidget();

    EditText getMacCloneInput();

    void loadWanInfo();
}
