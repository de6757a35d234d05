/*
 * Declares what the about page's view must do: show two listener-driven bottom dialogs, and show
 * or hide the new-version marker.
 */
package com.calrodor.luzongguan.about;

import com.calrodor.luzongguan.bean.AppVersionInfo;
import com.calrodor.luzongguan.widget.BottomAlertDialog;

public interface AboutView {

    void showNewVersionDialog(AppVersionInfo version, BottomAlertDialog.BottomAlertListener listener);

    void showNoneWifiDialog(BottomAlertDialog.BottomAlertListener listener);

    void setNewVersionVisible(boolean newVersionExist);

}
