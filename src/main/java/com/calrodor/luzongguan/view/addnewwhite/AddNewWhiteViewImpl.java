/*
 * Binds the add-to-whitelist screen's widgets, which are already inflated in the hosting activity,
 * and exposes them through IAddNewWhiteView. The constructor looks up the views and then sets up
 * the toolbar, so the context must be a BaseActivity, and pageExit needs it to be an
 * AddNewWhiteActivity. setDevicesViewAdapter creates the list adapter from the full device list
 * and the current selection. Later refreshDevicesView calls push new selections into that same
 * adapter and keep the select-all widget and the bottom bar in step with them.
 */
package com.calrodor.luzongguan.view.addnewwhite;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.AddNewWhiteActivity;
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.adapter.DeviceCanAddedToWhiteListAdapter;
import com.calrodor.luzongguan.bean.WhiteDeviceInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.CommonBottomAlertDialog;
import com.calrodor.luzongguan.widget.CustomItemSelectWidget;

import java.util.List;

public class AddNewWhiteViewImpl implements IAddNewWhiteView {

    private Toolbar toolBar;
    private Context context;

    private ViewGroup nav;
    private TextView title;
    private ViewGroup errorLayer;
    private ListView devicesView;
    private CustomItemSelectWidget mutiSelect;
    /**
     * Null until setDevicesViewAdapter runs, so refreshDevicesView must not be called before it.
     */
    private DeviceCanAddedToWhiteListAdapter adapter;
    /**
     * Shown only while at least one device is selected, and hidden again by viewReset.
     */
    private ViewGroup bottom;

    public AddNewWhiteViewImpl(Context context) {
        this.context = context;
        // initView must run first because initToolbar writes to title, which initView looks up.
        initView();
        initToolbar();
    }

    private void initView() {
        // Each lookup searches the activity's current content view, and an id missing from that
        // layout leaves its field null.
        Activity act = (Activity) context;
        nav = (ViewGroup) act.findViewById(R.id.nav);
        toolBar = (Toolbar) act.findViewById(R.id.tool_bar);
        title = (TextView) act.findViewById(R.id.title);
        errorLayer = (ViewGroup) act.findViewById(R.id.tip_layer);
        devicesView = (ListView)act.findViewById(R.id.device_list);
        mutiSelect = (CustomItemSelectWidget) act.findViewById(R.id.multi_select);
        bottom=(ViewGroup)act.findViewById(R.id.bottom);
    }

    private void initToolbar() {
        BaseActivity baseActivity = (BaseActivity) context;
        baseActivity.setSupportActionBar(toolBar);
        // getSupportActionBar is non-null here only because setSupportActionBar has just been
        // given the toolbar.
        baseActivity.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        baseActivity.getSupportActionBar().setHomeButtonEnabled(true);
        baseActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar's own title is hidden so the page title appears only in the separate
        // title view set below.
        baseActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.title_add_new_white_page));
    }
    @Override
    public void viewReset() {
        // Puts the controls back in the no-selection state.
        mutiSelect.setChecked(false);
        bottom.setVisibility(View.GONE);
    }

    @Override
    public void initEvent(CustomItemSelectWidget.OnStateChangeListener listener) {
        mutiSelect.setStateChangeListener(listener);
    }

    @Override
    public void setDevicesViewAdapter(List<WhiteDeviceInfo> allSortedDevices,List<String> selectedDevices,DeviceCanAddedToWhiteListAdapter.DeviceCanAddedToWhiteListAdapterCallback listener) {
        // Each call builds a new adapter that replaces any earlier one, so the selection and
        // callback are set on it again every time.
        adapter=new DeviceCanAddedToWhiteListAdapter(context,allSortedDevices);
        adapter.setSelected(selectedDevices);
        adapter.setCallback(listener);
        devicesView.setAdapter(adapter);
    }

    @Override
    public void showEditNotSaveAlert(CommonBottomAlertDialog.CommonBottomAlertDialogCallback listener) {
        // A two-button confirm dialog: button 1 cancels and is marked non-positive, and button 2
        // confirms and is marked positive. Which button was pressed reaches the caller through
        // listener.
        CommonBottomAlertDialog dialog=new CommonBottomAlertDialog(context,R.style.BottomActionPopDialog);
        dialog.setInfo(null);
        dialog.setDialogTitle(AppUtil.getStringRes(context,R.string.dlg_title_give_up_to_add_white));
        dialog.setDialogMsg(AppUtil.getStringRes(context,R.string.dlg_message_give_up_to_add_white));
        dialog.setBtn1Title(AppUtil.getStringRes(context,R.string.button_title_canncel));
        dialog.setBtn1Positative(false);
        dialog.setBtn2Title(AppUtil.getStringRes(context,R.string.button_title_confirm));
        dialog.setBtn2Positative(true);
        dialog.setCallback(listener);
        dialog.show();
        // The slide-in animation and the full-width layout are applied to the dialog's window
        // after show().
        dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context,dialog);
    }

    @Override
    public void refreshDevicesView(List<WhiteDeviceInfo> allSortedDevices, List<String> selectedDevices) {
        // The bottom bar shows only when at least one device is selected. Select-all is checked
        // when the counts match and are not zero, e.g. 3 selected of 3. Comparing counts treats duplicate or
        // unknown ids in selectedDevices as real selections.
        bottom.setVisibility(selectedDevices.isEmpty()? View.GONE:View.VISIBLE);
        mutiSelect.setChecked(!allSortedDevices.isEmpty() && selectedDevices.size()==allSortedDevices.size());
        adapter.setSelected(selectedDevices);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void pageExit() {
        ((AddNewWhiteActivity)context).pageExit();
    }

    @Override
    public ViewGroup getErrorLayer() {
        return errorLayer;
    }
}
