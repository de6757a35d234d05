/*
 * Contract for the status screen: three methods push router, memory and WAN data into views, and
 * one exposes the tip layer.
 */
package com.calrodor.luzongguan.status;

import android.view.ViewGroup;

import com.calrodor.luzongguan.bean.Ddr2FlashInfo;
import com.calrodor.luzongguan.bean.SystemInfo;
import com.calrodor.luzongguan.bean.WanInfo;

public interface SystemStatusView {
    void updateSystemInfo(SystemInfo systemInfo);
    void updateMemoryInfo(Ddr2FlashInfo ddr2FlashInfo);
    void updateWanInfo(WanInfo wanInfo);
    ViewGroup getTipLayer();
}
