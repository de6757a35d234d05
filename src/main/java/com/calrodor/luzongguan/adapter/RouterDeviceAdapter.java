/*
 * Shows the devices connected to the router, one row per DeviceInfo, with a type icon, connection
 * type, name, overload flag, time online and live up and down speeds. setDevices and setRates
 * refresh the two data sources. On each bind, getView looks up the rate whose IP matches the
 * device and writes it into that DeviceInfo before formatting speeds, so the latest setRates call
 * applies to rows bound afterwards. A MAC read from PrefsCache under CACHE_CURRENT_MAC marks the
 * first row as the current device when the two match.
 */
package com.calrodor.luzongguan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.ClientRealtimeRateInfo;
import com.calrodor.luzongguan.bean.DeviceInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.DeviceIcons;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.List;

public class RouterDeviceAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceInfo> devices;
    private List<ClientRealtimeRateInfo> rates;

    public RouterDeviceAdapter(Context context, List<DeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setDevices(List<DeviceInfo> devices) {
        // Once a list is held, its contents are replaced in place, so the list first given to the
        // constructor or setter is cleared and refilled, and the caller's list object sees these
        // changes.
        if (this.devices != null) {
            this.devices.clear();
            this.devices.addAll(devices);
        } else {
            this.devices = devices;
        }
        notifyDataSetChanged();
    }

    public void setRates(List<ClientRealtimeRateInfo> rates) {
        if (this.rates != null) {
            this.rates.clear();
            this.rates.addAll(rates);
        } else {
            this.rates = rates;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.devices == null ? 0 : this.devices.size();
    }

    @Override
    public Object getItem(int arg0) {
        return this.devices == null ? null : this.devices.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        DeviceItemHolder holder;
        if (itemView == null) {
            holder = new DeviceItemHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.router_status_device_item, parent, false);
            holder.deviceType = (ImageView) itemView.findViewById(R.id.device_type);
            holder.wifiType = (ImageView) itemView.findViewById(R.id.wifi_type);
            holder.connectType = (ImageView) itemView.findViewById(R.id.connect_type);
            holder.deviceName = (TextView) itemView.findViewById(R.id.device_name);
            holder.currentDevice = (TextView) itemView.findViewById(R.id.current_device);
            holder.connectTypeTip = (TextView) itemView.findViewById(R.id.connect_type_tip);
            holder.overloadTip = (TextView) itemView.findViewById(R.id.overload_tip);
            holder.joinTime = (TextView) itemView.findViewById(R.id.join_time);
            holder.speedUp = (TextView) itemView.findViewById(R.id.device_speed_up);
            holder.speedDown = (TextView) itemView.findViewById(R.id.device_speed_down);

            itemView.setTag(holder);
        } else {
            holder = (DeviceItemHolder) itemView.getTag();
        }

        DeviceInfo info = this.devices.get(position);

        //set icon resource
        AppUtil.setImageResource(context, holder.deviceType, DeviceIcons.resolveIcon(info));

        // Read on every bind, so a new cached value shows at the next redraw; the empty default
        // only matches an empty MAC.
        String currentMac = PrefsCache.getString(context, "CACHE_CURRENT_MAC", "");
        bindConnectType(holder, info);

        // The current-device badge can appear only on the first row, and the MAC comparison
        // ignores case.
        boolean showCurrentDevice = (position == 0 && info.getMac().equalsIgnoreCase(currentMac));
        holder.currentDevice.setVisibility(showCurrentDevice ? View.VISIBLE : View.GONE);

        //check device name
        String destName = TextUtils.isEmpty(info.getNickname()) ? info.getHostname() : info.getNickname();
        // A non-empty nickname is preferred over the host name. Names longer than 16 characters
        // are cut to the first 16 and given "...", so a 20-character name becomes 19 characters;
        // names of 16 or fewer stay whole.
        destName = destName != null && destName.length() > 16 ? (destName.substring(0, 16) + "...") : destName;
        holder.deviceName.setText(destName);

        //check overload tip
        holder.overloadTip.setVisibility(info.getWarnFlag() == 1 ? View.VISIBLE : View.GONE);

        if (info.getUptime() != null) {
            // Uptime is parsed as a double and truncated before formatting, so "125.8" reaches
            // formatUptime as 125.
            holder.joinTime.setText(AppUtil.formatUptime(Double.valueOf(info.getUptime()).longValue()));
        } else {
            holder.joinTime.setText("");
        }

        //apply realtime rate
        DeviceInfo applied = applyRealtimeRate(info);

        // Speeds are divided by 1024 with integer division before formatting, so a rate of 3000
        // becomes 2; a null speed counts as 0.
        String up = AppUtil.formatFileSize(applied.getSpeed_up() == null ? 0L : applied.getSpeed_up() / 1024);
        String down = AppUtil.formatFileSize(applied.getSpeed_down() == null ? 0L : applied.getSpeed_down() / 1024);

        holder.speedUp.setText(String.format("%s/s", up));
        holder.speedDown.setText(String.format("%s/s", down));

        return itemView;
    }

    private void bindConnectType(DeviceItemHolder holder, DeviceInfo info) {
        // Only the exact value "wire" counts as wired. Any other type containing "wifi" shows the
        // wireless icon and the 2G label, with "hostwifi" getting the host badge and all other
        // Wi-Fi types the customer badge. A type that matches neither branch changes nothing.
        if ("wire".equals(info.getConn_type())) {
            AppUtil.setImageResource(context, holder.connectType, R.mipmap.conn_type_icon_line);
            holder.connectTypeTip.setText(AppUtil.getStringRes(context, R.string.connect_type_line));
            holder.wifiType.setVisibility(View.GONE);
        } else if (info.getConn_type().indexOf("wifi") >= 0) {
            holder.wifiType.setVisibility(View.VISIBLE);
            AppUtil.setImageResource(context, holder.connectType, R.mipmap.conn_type_wireless);
            holder.connectTypeTip.setText(AppUtil.getStringRes(context, R.string.connect_type_2g));

            if (info.getConn_type().equals("hostwifi")) {
                AppUtil.setImageResource(context, holder.wifiType, R.mipmap.host_wifi_icon);
            } else {
                AppUtil.setImageResource(context, holder.wifiType, R.mipmap.customer_wifi_icon);
            }
        }
    }

    /**
     * Copies the download and upload rates of the first rate whose IP equals the device's into the
     * DeviceInfo itself and returns that same object; without a match, the stored speeds are kept.
     */
    private DeviceInfo applyRealtimeRate(DeviceInfo info) {
        if (this.rates != null) {
            for (ClientRealtimeRateInfo rate : this.rates) {
                if (rate.getIp().equals(info.getIp())) {
                    info.setSpeed_down(rate.getDownload_rate());
                    info.setSpeed_up(rate.getUpload_rate());
                    break;
                }
            }
        }
        return info;
    }

    static class DeviceItemHolder {
        ImageView deviceType;
        ImageView connectType;
        ImageView wifiType;
        TextView deviceName;
        TextView currentDevice;
        TextView connectTypeTip;
        TextView overloadTip;
        TextView joinTime;
        TextView speedUp;
        TextView speedDown;
    }
}
