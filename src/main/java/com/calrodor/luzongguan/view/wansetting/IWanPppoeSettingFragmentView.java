package com.calrodor.luzongguan.view.wansetting;

import android.widget.EditText;

import com.calrodor.luzongguan.bean.WanPppoeInfo;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;

/**
 * View for the PPPoE tab. The getters return the live input widgets, so the outer page reads their
 * current text when saving.
 */
public interface IWanPppoeSettingFragmentView {
    /**
     *  显示PPPOE模式的预存数据
     * @param wanPppoeInfo PPPOE模式预存数据
     */
    void showPppoeFragmentData(WanPppoeInfo wanPppoeInfo);

    /**
     * 获取拨号帐号输入框
     * @return 返回拨号帐号输入框
     */
    EditText getEtPppoeAccount();

    /**
     * 获取拨号密码输入框
     * @return 返回拨号密码输入框
     */
    CustomPasswordWidget getEtPppoePassword();

    /**
     * 获取Mac地址克隆输入框
     * @return 返回Mac地址克隆输入框
     */
    EditText getEtMacClone();
}
