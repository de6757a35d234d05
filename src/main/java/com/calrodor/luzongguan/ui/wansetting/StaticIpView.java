/*
 * Contract for the static-IP section: its address, netmask, gateway, primary and secondary DNS and
 * MAC-clone inputs, plus a call to load WAN info into them.
 */
package com.calrodor.luzongguan.ui.wansetting;

import android.widget.EditText;

import com.gallarel.lib.widget.CustomIpAddress;

public interface StaticIpView {
    CustomIpAddress getIpInput();

    CustomIpAddress getNetmaskInput();

    CustomIpAddress getGatewayInput();

    CustomIpAddress getDnsInput();

    CustomIpAddress getDns2Input();

    EditText getMacCloneInput();

    void loadWanInfo();
}
