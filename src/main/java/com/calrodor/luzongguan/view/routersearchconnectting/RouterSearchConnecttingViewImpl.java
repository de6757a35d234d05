/*
 * Fills the router search result header from a scan list. A list of exactly one result picks the
 * singular text and icon, and any other size picks the plural ones. The SSID at the given position
 * is shown as the first router.
 */
package com.calrodor.luzongguan.view.routersearchconnectting;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.List;

public class RouterSearchConnecttingViewImpl implements
        IRouterSearchConnecttingView {

    private Context context;

    private TextView resultTip;
    private TextView firstRouter;
    private ImageView countIcon;

    public RouterSearchConnecttingViewImpl(Context context) {
        this.context = context;

        initView();
    }

    private void initView() {
        Activity act = (Activity) context;
        resultTip = (TextView) act.findViewById(R.id.result_tip);
        firstRouter = (TextView) act.findViewById(R.id.first_router);
        countIcon = (ImageView) act.findViewById(R.id.count_icon);
    }

    @Override
    public void initInfo(List<ScanResult> routerList, int position) {
        // Failures such as a null list or an out-of-range position are caught and printed. For an
        // out-of-range position, the count text and icon are already set, but the router name
        // keeps its old value. An empty list takes the plural branch.
        try {
            if (routerList.size() == 1) {
                resultTip.setText(AppUtil.getStringRes(context, R.string.router_search_result_one));
                countIcon.setImageResource(R.mipmap.find_one_router_icon);
            } else {
                resultTip.setText(AppUtil.getStringRes(context, R.string.router_search_result_some));
                countIcon.setImageResource(R.mipmap.find_some_routers_icon);
            }
            firstRouter.setText(routerList.get(position).SSID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
