/*
 * Binds the whitelist-adding screen's widgets from the hosting activity and shows a device list
 * with per-device selection. showDeviceList creates the list adapter, so it has to run before
 * updateSelection, which uses that adapter. The selection is a list of strings owned by the
 * caller, and each updateSelection call re-syncs the bottom bar, the select-all widget and the
 * adapter from it. The context must be a BaseActivity for the toolbar and an AddNewWhiteActivity
 * for finishPage.
 */
package com.calrodor.luzongguan.addwhite;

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
import com.calrodor.luzongguan.adapter.WhiteListAdapter;
import com.calrodor.luzongguan.bean.WhiteDeviceInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomAlertDialog;
import com.calrodor.luzongguan.widget.CustomItemSelectWidget;

import java.util.List;

public class AddWhiteViewImpl implements AddWhiteView {

    private Context context;

    private ViewGroup navLayer;
    private Toolbar toolbar;
    private TextView title;
    private ViewGroup tipLayer;
    private ListView deviceList;
    private CustomItemSelectWidget multiSelect;
    private ViewGroup bottomLayer;


    /**
     * Created only by showDeviceList and null until then.
     */
    private WhiteListAdapter adapter;

    public AddWhiteViewImpl(Context context) {
        this.context = context;
        initViews();
        initToolbar();
    }

    private void initViews() {
        navLayer = (ViewGroup) ((Activity) context).findViewById(R.id.nav);
        toolbar = (Toolbar) ((Activity) context).findViewById(R.id.tool_bar);
        title = (TextView) ((Activity) context).findViewById(R.id.title);
        tipLayer = (ViewGroup) ((Activity) context).findViewById(R.id.tip_layer);
        deviceList = (ListView) ((Activity) context).findViewById(R.id.device_list);
        multiSelect = (CustomItemSelectWidget) ((Activity) context).findViewById(R.id.multi_select);
        bottomLayer = (ViewGroup) ((Activity) context).findViewById(R.id.bottom);
    }

    private void initToolbar() {
        ((BaseActivity) context).setSupportActionBar(toolbar);
        ((BaseActivity) context).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        ((BaseActivity) context).getSupportActionBar().setHomeButtonEnabled(true);
        ((BaseActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) context).getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.title_add_new_white_page));
    }

    /**
     * Unticks select-all and hides the bottom bar. It leaves the adapter's selected list as it
     * was.
     */
    @Override
    public void resetSelection() {
        multiSelect.setChecked(false);
        bottomLayer.setVisibility(View.GONE);
    }

    @Override
    public void setSelectStateListener(CustomItemSelectWidget.StateChangeListener listener) {
        multiSelect.setStateChangeListener(listener);
    }

    /**
     * Unlike the about page's dialogs, this one has no try/catch, so a failure while building or
     * showing it reaches the caller. It passes no tag.
     */
    @Override
    public void showGiveUpDialog(BottomAlertDialog.BottomAlertListener listener) {
        BottomAlertDialog dialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
        dialog.setData(null);
        dialog.setTitle(AppUtil.getStringRes(context, R.string.dlg_title_give_up_to_add_white));
        dialog.setMessage(AppUtil.getStringRes(context, R.string.dlg_message_give_up_to_add_white));

        dialog.setBtn1Text(AppUtil.getStringRes(context, R.string.button_title_canncel));
        dialog.setBtn1Highlight(false);

        dialog.setBtn2Text(AppUtil.getStringRes(context, R.string.button_title_confirm));
        dialog.setBtn2Highlight(true);

        dialog.setListener(listener);

        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);

        AppUtil.setDialogBottomFullWidth(context, dialog);
    }

    /**
     * The deviceList parameter hides the ListView field of the same name and here means the data
     * list. The bottom bar is visible only while at least one device is selected. Throws a
     * NullPointerException if showDeviceList has not run yet.
     */
    @Override
    public void updateSelection(List<WhiteDeviceInfo> deviceList, List<String> selectedDevices) {
        bottomLayer.setVisibility(
                selectedDevices.isEmpty() ? View.GONE : View.VISIBLE
        );
        // Only the counts are compared. For example, 3 of 3 ticks select-all and 2 of 3 does not.
        // An empty device list never ticks it.
        multiSelect.setChecked(!deviceList.isEmpty() && selectedDevices.size() == deviceList.size());
        // The adapter gets the caller's list and is redrawn, so the rows show the new selection.
        adapter.setSelectedMacs(selectedDevices);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call builds a new adapter and replaces the old one on the ListView. Here
     * this.deviceList is the ListView, not the parameter.
     */
    @Override
    public void showDeviceList(List<WhiteDeviceInfo> deviceList, List<String> selectedDevices, WhiteListAdapter.WhiteListSelectListener onSelectListener) {
        adapter = new WhiteListAdapter(context, deviceList);
        adapter.setSelectedMacs(selectedDevices);
        adapter.setSelectListener(onSelectListener);
        this.deviceList.setAdapter(adapter);
    }

    /**
     * Delegates closing to the activity's pageExit, so the hosting context must be an
     * AddNewWhiteActivity.
     */
    @Override
    public void finishPage() {
        ((AddNewWhiteActivity) context).pageExit();
    }

    @Override
    public ViewGroup getTipLayer() {
        return tipLayer;
    }
}
