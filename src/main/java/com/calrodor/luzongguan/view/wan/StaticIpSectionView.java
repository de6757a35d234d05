package com.calrodor.luzongguan.view.wan;

import android.widget.EditText;

import com.gallarel.lib.widget.CustomIpAddress;
import com.calrodor.luzongguan.bean.WanInfo;

/**
 * Implemented by StaticIpSection. The second DNS input is the only optional address.
 */
public interface StaticIpSectionView {
    CustomIpAddress getIpInput();
    CustomIpAddress getNetmaskInput();
    CustomIpAddress getGatewayInput();
    CustomIpAddress getDnsInput();
    CustomIpAddress getDns2Input();
    EditText getMacCloneInput();
    void fillStaticFields(WanInfo wanInfo);
}
