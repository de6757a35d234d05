/*
 * Contract for the manual QoS screen, letting a caller list bandwidth items, react to item clicks,
 * open the speed-limit editor and toggle the empty state without touching Android views.
 */
package com.calrodor.luzongguan.api.qos;

import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calrodor.luzongguan.bean.QoSBandwidthConfigItemInfo;
import com.calrodor.luzongguan.widget.SpeedLimitDialog;

import java.util.List;

public interface QoSByHandView {

    public void showItems(List<QoSBandwidthConfigItemInfo> list);

    public void showEditDialog(SpeedLimitDialog.SpeedLimitListener speedLimitListener, QoSBandwidthConfigItemInfo info);

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener);

    public void showEmptyTip();

    public void hideEmptyTip();

    public ViewGroup getTipLayer();

}
