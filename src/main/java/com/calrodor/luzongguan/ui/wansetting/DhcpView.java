/*
 * Contract for the DHCP section: its MAC-clone input and a call that loads WAN info into it.
 */
package com.calrodor.luzongguan.ui.wansetting;

import android.widget.EditText;

public interface DhcpView {
    EditText getMacCloneInput();

    void loadWanInfo();
}
