/*
 * Sets the contract between the add-to-whitelist page logic and its screen. The caller supplies
 * listeners for select-all, list items and the discard dialog. It installs the adapter once with
 * setDevicesViewAdapter and then calls refreshDevicesView after each selection change.
 */
package com.calrodor.luzongguan.view.addnewwhite;

import android.view.ViewGroup;

import com.calrodor.luzongguan.adapter.DeviceCanAddedToWhiteListAdapter;
import com.calrodor.luzongguan.bean.WhiteDeviceInfo;
import com.calrodor.luzongguan.widget.CommonBottomAlertDialog;
import com.calrodor.luzongguan.widget.CustomItemSelectWidget;

import java.util.List;

public interface IAddNewWhiteView {
    void viewReset();
    void initEvent(CustomItemSelectWidget.OnStateChangeListener listener);
    void setDevicesViewAdapter(List<WhiteDeviceInfo> allSortedDevices,List<String> selectedDevices, DeviceCanAddedToWhiteListAdapter.DeviceCanAddedToWhiteListAdapterCallback listener);
    void showEditNotSaveAlert(CommonBottomAlertDialog.CommonBottomAlertDialogCallback listener);
    void refreshDevicesView(List<WhiteDeviceInfo> allSortedDevices, List<String> selectedDevices);
    void pageExit();
    ViewGroup getErrorLayer();
}
