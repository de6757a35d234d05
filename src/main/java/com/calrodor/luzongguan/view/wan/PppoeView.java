/*
 * Contract for the PPPoE form: it exposes the account, password and MAC-clone inputs and prefills
 * them from a WanInfo.
 */
package com.calrodor.luzongguan.view.wan;

import android.widget.EditText;

import com.calrodor.luzongguan.bean.WanInfo;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;

public interface PppoeView {
    EditText getAccountInput();
    CustomPasswordWidget getPasswordWidget();
    EditText getMacCloneInput();
    void fillPppoeFields(WanInfo wanInfo);
}
