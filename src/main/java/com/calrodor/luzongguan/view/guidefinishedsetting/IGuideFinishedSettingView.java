package com.calrodor.luzongguan.view.guidefinishedsetting;

import android.view.ViewGroup;

import com.calrodor.luzongguan.fragment.GuideFinishSettingPart1Fragment;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart2Fragment;

import java.util.Map;

/**
 * 引导完成设置页面view
 */
public interface IGuideFinishedSettingView {

    /**
     * 使part1 panel显示
     *
     * @param listener
     */
    void makePart1Display(GuideFinishSettingPart1Fragment.OnSubmitListener listener);

    /**
     * 使part2 panel显示
     *
     * @param listener
     */
    void makePart2Display(GuideFinishSettingPart2Fragment.OnFinishListener listener, Map<String, String> settingInfo);

    /**
     * 使part3 panel显示
     *
     * @param settingInfo
     */
    void makePart3Display(Map<String, String> settingInfo);

    /**
     * 更新part2页面的状态提示
     * @param msg
     */
    void updateStatusTip(String msg);

    /**
     * 获取错误提示layer对象
     *
     * @return
     */
    ViewGroup getErrorLayer();

}
