/*
 * Fills the scan summary on the router-search screen: a one-versus-many tip and icon, plus the
 * SSID at the given position. Views are bound once from the hosting activity at construction.
 */
package com.calrodor.luzongguan.view.scancount;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.List;

public class ScanCountViewImpl implements ScanCountView {
    private Context context;
    private TextView resultTip;
    private TextView firstRouterName;
    private ImageView countIcon;

    public ScanCountViewImpl(Context context) {
        this.context = context;
        bindViews();

    }
    private void bindViews() {
        Activity activity = (Activity) context;
        resultTip = (TextView) activity.findViewById(R.id.result_tip);
        firstRouterName = (TextView) activity.findViewById(R.id.first_router);
        countIcon = (ImageView) activity.findViewById(R.id.count_icon);
    }
    @Override
    public void showResult(List<ScanResult> scanResultList, int firstPowerLevelPosition) {
        // A null list or an out-of-range position throws inside the try and is only printed; e.g.
        // an empty list sets the many-routers tip, then get(0) fails and the router name keeps its
        // old text.
        try {
            int size = scanResultList.size();
            // Only a size of exactly 1 takes the single-router branch; zero and larger sizes both
            // show the many-routers text and icon.
            if (size == 1) {
                // 找到一个路由器
                resultTip.setText(AppUtil.getStringRes(context, R.string.router_search_result_one));
                AppUtil.setImageResource(context, countIcon, R.mipmap.find_one_router_icon);
            } else {
                // 找到多个路由器
                resultTip.setText(AppUtil.getStringRes(context, R.string.router_search_result_some));
                AppUtil.setImageResource(context, countIcon, R.mipmap.find_some_routers_icon);
            }
            // 显示指定位置的路由器名称
            firstRouterName.setText(scanResultList.get(firstPowerLevelPosition).SSID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
