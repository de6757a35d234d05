/*
 * Declares what the add-to-whitelist screen's view must offer: showing and resetting the
 * selection, a hook for the select-all listener, a give-up dialog, the device list, closing the
 * page and access to the tip layer.
 */
package com.calrodor.luzongguan.addwhite;

import android.view.ViewGroup;

import com.calrodor.luzongguan.adapter.WhiteListAdapter;
import com.calrodor.luzongguan.bean.WhiteDeviceInfo;
import com.calrodor.luzongguan.widget.BottomAlertDialog;
import com.calrodor.luzongguan.widget.CustomItemSelectWidget;

import java.util.List;

public interface AddWhiteView {

    void resetSelection();

    void setSelectStateListener(CustomItemSelectWidget.StateChangeListener listener);

    void showGiveUpDialog(BottomAlertDialog.BottomAlertListener listener);

    void updateSelection(List<WhiteDeviceInfo> devices, List<String> selectedDevices);

    void showDeviceList(List<WhiteDeviceInfo> devices, List<String> selectedDevices, WhiteListAdapter.WhiteListSelectListener onSelectListener);

    void finishPage();

    ViewGroup getTipLayer();

}
