/*
 * Interface for the router status screen: it shows system, memory and WAN details and gives out
 * the error overlay container.
 */
package com.calrodor.luzongguan.view.systemstatus;

import android.view.ViewGroup;

import com.calrodor.luzongguan.bean.Ddr2FlashInfo;
import com.calrodor.luzongguan.bean.SystemInfo;
import com.calrodor.luzongguan.bean.WanInfo;

public interface ISystemStatusView {
    ViewGroup getErrorLayer();
    void showSystemInfo(SystemInfo systemInfo);
    void showFlashInfo(Ddr2FlashInfo flashInfo);
    void showWanStatusInfo(WanInfo wanInfo);
}
