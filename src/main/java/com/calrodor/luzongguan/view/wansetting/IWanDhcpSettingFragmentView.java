/*
 * Contract for the DHCP settings screen: one method fills in preset DHCP data, and the other
 * exposes the MAC clone input field.
 */
package com.calrodor.luzongguan.view.wansetting;

import android.widget.EditText;

import com.calrodor.luzongguan.bean.WanDhcpInfo;

public interface IWanDhcpSettingFragmentView {
    /**
     *  显示DHCP模式的预置数据
     * @param wanDhcpInfo DHCP模式预置数据
     */
    void showDhcpFragmentData(WanDhcpInfo wanDhcpInfo);

    /**
     *  获取mac地址克隆的EditText
     * @return 返回mac地址克隆的EditText
     */
    EditText getTvMacClone();
}
