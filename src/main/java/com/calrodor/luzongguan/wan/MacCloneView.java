/*
 * Contract for a form section that shows and prefills a MAC-clone input.
 */
package com.calrodor.luzongguan.wan;

import android.widget.EditText;

import com.calrodor.luzongguan.bean.WanInfo;

public interface MacCloneView {
    void fillMacCloneInfo(WanInfo wanInfo);
    EditText getMacCloneInput();
}
