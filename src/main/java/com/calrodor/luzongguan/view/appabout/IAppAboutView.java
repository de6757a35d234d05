/*
 * Operations on the about screen that the caller can trigger: the upgrade prompt, the warning
 * shown when not on Wi-Fi, and the new-version label.
 */
package com.calrodor.luzongguan.view.appabout;

import com.calrodor.luzongguan.bean.AppVersionInfo;
import com.calrodor.luzongguan.widget.CommonBottomAlertDialog;

public interface IAppAboutView {
    void showHasNewVersionDialog(AppVersionInfo versionInfo, CommonBottomAlertDialog.CommonBottomAlertDialogCallback listener);

    void showNoneWifiConnectedAlert(CommonBottomAlertDialog.CommonBottomAlertDialogCallback listener);

    void hasNewVersionDisplayControl(boolean isDisplay);
}
