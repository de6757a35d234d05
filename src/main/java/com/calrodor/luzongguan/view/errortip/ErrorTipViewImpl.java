/*
 * Drives the error area of the router-search screen by switching between an error panel and the
 * next button and filling in the tip text. The constructor binds views from the hosting activity,
 * so the context must be an Activity whose layout is already set. goToWifiSetting further needs
 * that context to be a RouterSearchActivity.
 */
package com.calrodor.luzongguan.view.errortip;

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

public class ErrorTipViewImpl implements ErrorTipView {
    private Context context;
    private Activity activity;
    private LinearLayout resultLayout;
    private TextView tipText;
    private Button nextButton;

    public ErrorTipViewImpl(Context context) {
        this.context = context;
        bindViews();
    }
    private void bindViews() {
        // Throws ClassCastException if the context is not an Activity; views missing from the
        // current layout come back as null.
        activity = (Activity) context;
        resultLayout = (LinearLayout) activity.findViewById(R.id.dial_result_layout);
        tipText = (TextView) activity.findViewById(R.id.msg_tip);
        nextButton = (Button) activity.findViewById(R.id.btn_next);
    }
    @Override
    public void goToWifiSetting() {
        (RouterSearchActivity.class.cast(context)).jumpToGuideWifiSetting();
    }
    @Override
    public void showRetry() {
        // This is the inverse of showError, so only one of the button and the result panel is
        // visible after either call.
        nextButton.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
    }
    @Override
    public void showError(String message) {
        resultLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        // A null or empty message falls back to the default tip text; otherwise the given message
        // is shown with the fixed suffix string appended after it.
        if (!TextUtils.isEmpty(message)) {
            tipText.setText(message + AppUtil.getStringRes(context, R.string.subfix_error_msg_tip_router_search_auto_check_dhcp));
        } else {
            tipText.setText(AppUtil.getStringRes(context, R.string.default_error_msg_tip_router_search_auto_check_dhcp));
        }
    }
}
