/*
 * Presents router scan results on the router-search screen and opens the full list for picking.
 * showResult sets the tip and icon by count, enables or disables the more-routers row, and names
 * the router at the given position through showFirstRouter. The host can also call showFirstRouter
 * directly to change the shown name. openRouterList starts the list activity for a result that the
 * host receives under CALL_FROM_ROUTER_SELECT.
 */
package com.calrodor.luzongguan.view.searchresult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Parcelable;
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

public class SearchResultViewImpl implements SearchResultView {
    private Context context;
    private TextView resultTip;
    private ImageView resultIcon;
    private TextView firstRouterName;
    private RelativeLayout moreRouterLayout;
    private ImageView moreRouterIcon;

    public SearchResultViewImpl(Context context) {
        this.context = context;
        bindViews();

    }
    private void bindViews() {
        Activity activity = (Activity) context;
        resultTip = (TextView) activity.findViewById(R.id.result_tip);
        resultIcon = (ImageView) activity.findViewById(R.id.router_search_result_icon);
        firstRouterName = (TextView) activity.findViewById(R.id.first_router);
        moreRouterLayout = (RelativeLayout) activity.findViewById(R.id.more_router_layout);
        moreRouterIcon = (ImageView) activity.findViewById(R.id.icon_more_router);
    }
    @Override
    public void openRouterList(List<ScanResult> scanResultList) {
        Intent intent = new Intent(context, SearchedRouterListActivity_.class);
        // The cast requires an ArrayList at runtime; any other List type throws
        // ClassCastException. The list travels under the "data" key, which works because
        // ScanResult is Parcelable.
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) scanResultList);
        Activity.class.cast(context).startActivityForResult(intent, RouterSearchActivity.CALL_FROM_ROUTER_SELECT);
    }
    @Override
    public void showResult(List<ScanResult> scanResultList, int firstPowerLevelPosition) {
        // Errors such as an empty list or a position past the end are caught and printed, leaving
        // the first-router name unchanged.
        try {
            int size = scanResultList.size();
            // With exactly one router, the more-routers row stops responding to clicks and its
            // arrow is hidden; zero or several routers leave it clickable with the arrow shown.
            if (size == 1) {
                // 找到一个路由器
                resultTip.setText(AppUtil.getStringRes(context, R.string.router_search_result_one));
                AppUtil.setImageResource(context, resultIcon, R.mipmap.find_one_router_icon);
                moreRouterLayout.setClickable(false);
                moreRouterIcon.setVisibility(View.GONE);
            } else {
                // 找到多个路由器
                resultTip.setText(AppUtil.getStringRes(context, R.string.router_search_result_some));
                AppUtil.setImageResource(context, resultIcon, R.mipmap.find_some_routers_icon);
                moreRouterLayout.setClickable(true);
                moreRouterIcon.setVisibility(View.VISIBLE);
            }
            // 显示指定位置的路由器名称
            showFirstRouter(scanResultList.get(firstPowerLevelPosition).SSID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void showFirstRouter(String firstRouterSsid) {
        firstRouterName.setText(firstRouterSsid);
    }
}
