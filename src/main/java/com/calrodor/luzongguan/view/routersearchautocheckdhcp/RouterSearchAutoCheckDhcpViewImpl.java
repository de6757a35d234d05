/*
 * Shows or hides the DHCP auto-check failure panel on the hosting activity and passes navigation
 * to RouterSearchActivity. The constructor looks up the result panel, message text and next button
 * once, so the context must be an Activity whose layout is already set. showError and hideError
 * then switch the panel and the button as opposites, so at most one of them is visible.
 */
package com.calrodor.luzongguan.view.routersearchautocheckdhcp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.RouterSearchActivity;
import com.calrodor.luzongguan.util.AppUtil;

public class RouterSearchAutoCheckDhcpViewImpl implements
        IRouterSearchAutoCheckDhcpView {

    private Context context;
    private Activity act;

    private LinearLayout dialResultLayout;
    private TextView msgTip;
    private Button btnNext;

    public RouterSearchAutoCheckDhcpViewImpl(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        act = (Activity) context;
        dialResultLayout = (LinearLayout) act.findViewById(R.id.dial_result_layout);
        msgTip = (TextView) act.findViewById(R.id.msg_tip);
        btnNext = (Button) act.findViewById(R.id.btn_next);
    }

    /**
     * Casts the stored context, so it must be a RouterSearchActivity.
     */
    @Override
    public void jumpToGuideWifiSetting() {
        ((RouterSearchActivity) context).jumpToGuideWifiSetting();
    }

    @Override
    public void hideError() {
        btnNext.setVisibility(View.VISIBLE);
        dialResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {

        dialResultLayout.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);

        // A non-empty message gets the suffix string appended. A null or empty one is replaced by
        // the default message, so the tip is never left blank.
        if (!TextUtils.isEmpty(msg)) {
            msgTip.setText(msg
                    + AppUtil.getStringRes(context,
                    R.string.subfix_error_msg_tip_router_search_auto_check_dhcp));
        } else {
            msgTip.setText(
                    AppUtil.getStringRes(context,
                            R.string.default_error_msg_tip_router_search_auto_check_dhcp)
            );
        }
    }
}
