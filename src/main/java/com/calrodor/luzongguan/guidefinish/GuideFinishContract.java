/*
 * Declares a three-part guide-finish view: part 1 reports submission through its listener, part 2
 * takes router settings plus an upload-failure flag and accepts text updates, and part 3 shows
 * those settings with a reinit flag.
 */
package com.calrodor.luzongguan.guidefinish;

import android.view.ViewGroup;

import com.calrodor.luzongguan.fragment.GuideFinishSettingPart1Fragment;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart2Fragment;

import java.util.Map;

public interface GuideFinishContract {
    ViewGroup getTipLayer();
    void showPart1(GuideFinishSettingPart1Fragment.OnSubmitListener listener);
    void showPart2(GuideFinishSettingPart2Fragment.OnFinishListener listener, Map<String, String> mRouterSettingMap, boolean isUploadFaild);
    void updatePart2Text(String text);
    void showPart3(Map<String, String> mRouterSettingMap, boolean isReInit);
}
