package com.calrodor.luzongguan.view.appabout;

import com.calrodor.luzongguan.bean.AppVersionInfo;
import com.calrodor.luzongguan.widget.BottomAlertDialog;

/**
 * Actions for the about screen: bottom alert dialogs and the new-version label.
 */
public interface IAppAboutView {
    void showHasNewVersionDialog(AppVersionInfo versionInfo, BottomAlertDialog.BottomAlertListener listener);

    void showNoneWifiConnectedAlert(BottomAlertDialog.BottomAlertListener listener);

    void hasNewVersionDisplayControl(boolean isDisplay);
}
