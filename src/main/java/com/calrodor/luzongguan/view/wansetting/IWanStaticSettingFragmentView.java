package com.calrodor.luzongguan.view.wansetting;

import android.widget.EditText;

import com.calrodor.luzongguan.bean.WanStaticInfo;

/**
 * View for the static tab. Of these fields, the save check requires IP, netmask, gateway and first
 * DNS. Second DNS and MAC clone may stay empty.
 */
public interface IWanStaticSettingFragmentView {
    /**
     *  显示静态模式的预存数据
     * @param wanStaticInfo 静态模式预存数据
     */
    void showStaticFragmentData(WanStaticInfo wanStaticInfo);

    /**
     * 获取IP地址输入框
     * @return 返回IP地址输入框
     */
    EditText getEtIpAddress();

    /**
     * 获取网络掩码输入框
     * @return 返回网络掩码输入框
     */
    EditText getEtNetmask();

    /**
     * 获取网关输入框
     * @return 返回网关输入框
     */
    EditText getEtGateway();

    /**
     * 获取首要DNS输入框
     * @return 返回首要DNS输入框
     */
    EditText getEtDns();

    /**
     * 获取次要DNS输入框
     * @return 返回次要DNS输入框
     */
    EditText getEtDns2();

    /**
     * 获取MAC地址克隆输入框
     * @return 返回MAC地址克隆输入框
     */
    EditText getEtMacClone();
}
