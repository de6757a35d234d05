package com.calrodor.luzongguan.view.wansetting;

import android.view.ViewGroup;
import android.widget.Button;

import com.calrodor.luzongguan.bean.WanInfo;

/**
 * Outer WAN setting page with three tabs. Each format method fills the given WanInfo in place and
 * returns it. Format reads whatever the fields hold, empty or not, so the matching save check
 * should run first where one exists.
 */
public interface IWanSettingView {
    /**
     * 点击PPPOE tab
     */
    void pppoeClick();

    /**
     * 点击DHCP tab
     */
    void dhcpClick();

    /**
     * 点击static tab
     */
    void staticClick();

    /**
     * 检测PPPOE模式预存数据是否符合规范
     * @return 若是返回true，否则返回false
     */
    boolean pppoeSaveDataCheck();

    /**
     *  格式化PPPOE数据
     * @param wanInfo wanInfo
     * @return 从页面中捕获到字符数据后格式化的模型数据
     */
    WanInfo formatPppoeData(WanInfo wanInfo);

    /**
     *  格式化DHCP数据
     * @param wanInfo wanInfo
     * @return 从页面中捕获到字符数据后格式化的模型数据
     */
    WanInfo formatDhcpData(WanInfo wanInfo);

    /**
     * 检测静态模式预存数据是否符合规范
     * @return 若是返回true，否则返回false
     */
    boolean staticSaveDataCheck();

    /**
     * 格式化静态模式数据
     * @param wanInfo wanInfo
     * @return 从页面中捕获到字符数据后格式化的模型数据
     */
    WanInfo formatStaticData(WanInfo wanInfo);

    /**
     * 获取保存按钮
     * @return 返回保存按钮
     */
    Button getBtnSave();

    /**
     * 获取错误提示层
     * @return 返回错误提示层
     */
    ViewGroup getErrorLayer();

    /**
     *  设置保存按钮可用
     */
    void enableSaveButton();

    /**
     * 设置保存按钮不可用
     */
    void disableSaveButton();
}
