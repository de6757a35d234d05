/*
 * Binds the scan-result summary widgets of the hosting Activity and fills them from a list of
 * Wi-Fi scan results. The constructor looks up every widget at once, so it must run after the
 * Activity has set its content view. initInfo chooses the single-network or several-networks look
 * and then shows the selected entry's SSID through refreshFirstRouter. openMoreRouterPage starts
 * the list screen for a result, and the hosting Activity gets that result under the request code
 * from RouterSearchActivity.
 */
package com.calrodor.luzongguan.view.routersearchresult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.RouterSearchActivity;
import com.calrodor.luzongguan.activity.SearchedRouterListActivity_;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class RouterSearchResultViewImpl implements IRouterSearchResultView {

    private Context context;

    private TextView resultTip;
    private ImageView routerSearchResultIcon;
    private TextView firstRouter;
    private RelativeLayout moreRouterLayout;
    private ImageView moreRouterIcon;

    /**
     * The context must be the Activity that holds these widgets, because initView casts it to
     * Activity and the later calls use it to start activities and load strings.
     */
    public RouterSearchResultViewImpl(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        Activity act = (Activity) context;
        resultTip = (TextView) act.findViewById(R.id.result_tip);
        routerSearchResultIcon = (ImageView) act.findViewById(R.id.router_search_result_icon);
        firstRouter = (TextView) act.findViewById(R.id.first_router);
        moreRouterLayout = (RelativeLayout) act.findViewById(R.id.more_router_layout);
        moreRouterIcon = (ImageView) act.findViewById(R.id.icon_more_router);
    }

    public void openMoreRouterPage(List<ScanResult> routerList) {
        Intent intent = new Intent(context, SearchedRouterListActivity_.class);
        // ScanResult is Parcelable, so the whole list travels in the intent under the key "data".
        intent.putParcelableArrayListExtra("data", (ArrayList) routerList);
        ((Activity) context).startActivityForResult(intent, RouterSearchActivity.CALL_FROM_ROUTER_SELECT);

    }

    /**
     * Only a list of exactly one entry gets the single-network text and icon and a non-clickable
     * "more" row with its arrow hidden. Any other size, including zero, gets the plural text and a
     * clickable row. For example, three results show the plural tip and a visible arrow.
     */
    public void initInfo(List<ScanResult> routerList, int selectedPosition) {
        try {
            if (routerList.size() == 1) {
                resultTip.setText(AppUtil.getStringRes(context, R.string.router_search_result_one));
                routerSearchResultIcon.setImageResource(R.mipmap.find_one_router_icon);
                moreRouterLayout.setClickable(false);
                moreRouterIcon.setVisibility(View.GONE);
            } else {
                resultTip.setText(AppUtil.getStringRes(context, R.string.router_search_result_some));
                routerSearchResultIcon.setImageResource(R.mipmap.find_some_routers_icon);
                moreRouterLayout.setClickable(true);
                moreRouterIcon.setVisibility(View.VISIBLE);
            }
            // selectedPosition must index into routerList. An empty list or an out-of-range
            // position throws here, and the catch below only prints it, so the tip and icon are
            // already updated but the name is left unchanged.
            refreshFirstRouter(routerList.get(selectedPosition).SSID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshFirstRouter(String ssid) {
        firstRouter.setText(ssid);
    }
}
