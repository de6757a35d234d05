/*
 * Shows each device's QoS bandwidth setting as a row with its name and its upload and download
 * limits. Names fall back to the localized unknown-device label when the host name is null or
 * empty. Each limit is shown either as the no-limit label or as the set-limit label followed by a
 * formatted rate.
 */
package com.calrodor.luzongguan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigItemInfo;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.List;

public class QosBandwidthAdapter extends BaseAdapter {

    private Context context;
    private List<QoSBandwidthConfigItemInfo> items;

    public QosBandwidthAdapter(Context context, List<QoSBandwidthConfigItemInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return this.items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        QosItemHolder holder;
        if (itemView == null) {
            holder = new QosItemHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.qos_item, parent, false);
            holder.deviceName = (TextView) itemView.findViewById(R.id.device_name);
            holder.upLimit = (TextView) itemView.findViewById(R.id.up_limit);
            holder.downLimit = (TextView) itemView.findViewById(R.id.down_limit);
            itemView.setTag(holder);
        } else {
            holder = (QosItemHolder) itemView.getTag();
        }

        QoSBandwidthConfigItemInfo info = this.items.get(position);
        holder.deviceName.setText(TextUtils.isEmpty(info.getHostname()) ? AppUtil.getStringRes(context, R.string.unknown_device) : info.getHostname());

        String noLimit = AppUtil.getStringRes(context, R.string.label_none_speedlimit);
        String setLimit = AppUtil.getStringRes(context, R.string.label_already_set_speedlimit);
        // A limit of 0 means no limit. Any other value is formatted by AppUtil.formatFileSize and
        // given a "/s" suffix, so the text reads as the set-limit label, then the size, then "/s".
        holder.upLimit.setText(info.getUp() == 0 ? noLimit : setLimit + AppUtil.formatFileSize(info.getUp()) + "/s");
        holder.downLimit.setText(info.getDown() == 0 ? noLimit : setLimit + AppUtil.formatFileSize(info.getDown()) + "/s");

        return itemView;
    }

    /**
     * This is a non-static inner class, unlike the other holders, so each instance keeps a
     * reference to its adapter; its private fields are still reachable from the adapter.
     */
    class QosItemHolder {
        private TextView deviceName;
        private TextView upLimit;
        private TextView downLimit;
    }
}
