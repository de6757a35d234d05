/*
 * Lists devices that can be added to a white list, each row with a name, a MAC and a select widget
 * whose checked state comes from selectedMacs. When the widget's state changes, the row's device
 * and the new state go to the optional WhiteListSelectListener. The adapter never updates
 * selectedMacs itself, so the owner must keep that list current for the checks to survive rebinds.
 */
package com.calrodor.luzongguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.WhiteDeviceInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.CustomItemSelectWidget;

import java.util.List;

public class WhiteListAdapter extends BaseAdapter {

    public interface WhiteListSelectListener {
        void onSelectChanged(WhiteDeviceInfo info, boolean isChecked);
    }

    private List<String> selectedMacs;
    private Context context;
    private List<WhiteDeviceInfo> devices;
    private WhiteListSelectListener selectListener;

    public WhiteListAdapter(Context context, List<WhiteDeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setSelectListener(WhiteListSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Does not call notifyDataSetChanged; visible rows pick up the new selection only when they
     * are next bound.
     */
    public void setSelectedMacs(List<String> selectedMacs) {
        this.selectedMacs = selectedMacs;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int arg0) {
        return devices.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        WhiteItemHolder holder;
        if (itemView == null) {
            holder = new WhiteItemHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.can_added_to_white_list_item, parent, false);
            holder.deviceName = (TextView) itemView.findViewById(R.id.device_name);
            holder.deviceMac = (TextView) itemView.findViewById(R.id.device_mac);
            holder.selectWidget = (CustomItemSelectWidget) itemView.findViewById(R.id.item_select);
            itemView.setTag(holder);
        } else {
            holder = (WhiteItemHolder) itemView.getTag();
        }

        final WhiteDeviceInfo info = devices.get(position);

        // A host name of exactly "unknown" is replaced by the localized unknown-device label.
        holder.deviceName.setText("unknown".equals(info.getHostName()) ? AppUtil.getStringRes(context, R.string.unknown_device) : info.getHostName());
        holder.deviceMac.setText(info.getMac());
        // The checked state is recomputed on each bind, so a recycled row does not keep the
        // previous device's check.
        holder.selectWidget.setChecked(isSelected(info));

        bindSelectWidget(holder.selectWidget, info);

        return itemView;
    }

    private void bindSelectWidget(CustomItemSelectWidget selectWidget, final WhiteDeviceInfo info) {

        // The listener is replaced on every bind because the widget is recycled. Only
        // onStateChanged forwards to selectListener; onCheckedChanged is left empty.
        selectWidget.setStateChangeListener(new CustomItemSelectWidget.StateChangeListener() {
            @Override
            public void onStateChanged(boolean isChecked) {
                if (selectListener != null) {
                    selectListener.onSelectChanged(info, isChecked);
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            }
        });
    }

    /**
     * Uses a linear search with case-sensitive equals, so a MAC stored in different case counts as
     * not selected; a null selectedMacs means nothing is selected.
     */
    private boolean isSelected(WhiteDeviceInfo device) {
        if (this.selectedMacs != null) {
            for (String mac : this.selectedMacs) {
                if (mac.equals(device.getMac())) {
                    return true;
                }
            }
        }

        return false;
    }

    static class WhiteItemHolder {
        TextView deviceName;
        TextView deviceMac;
        CustomItemSelectWidget selectWidget;
    }
}
