/*
 * Backs the PPPoE credentials form on the hosting activity. It reads the account and password
 * input, checks that both are filled, builds the request map and switches the dial-failure panel.
 * The constructor resolves every widget once and then sets the password hint, so the activity's
 * layout must already be set. formatPostData reads the fields without checking them, so
 * submitCheck is the only place where empty input is rejected.
 */
package com.calrodor.luzongguan.view.routersearchautocheckpppoe;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.RouterSearchActivity;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;

import java.util.HashMap;
import java.util.Map;

public class RouterSearchAutoCheckPppoeViewImpl implements IRouterSearchAutoCheckPppoeView {

    private Context context;

    private EditText account;
    private CustomPasswordWidget password;
    private LinearLayout dialResultLayout;
    private TextView msgTip;
    private Button btnNext;

    public RouterSearchAutoCheckPppoeViewImpl(Context context) {
        this.context = context;
        initView();
        initPasswordHint();
    }

    private void initView() {
        Activity act = (Activity) context;
        account = (EditText) act.findViewById(R.id.et_pppoe_account);
        password = (CustomPasswordWidget) act.findViewById(R.id.et_pppoe_password);
        msgTip = (TextView) act.findViewById(R.id.msg_tip);
        btnNext = (Button) act.findViewById(R.id.btn_next);
        dialResultLayout = (LinearLayout) act.findViewById(R.id.dial_result_layout);
    }

    private void initPasswordHint() {
        password.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.et_hint_pppoe_password));
    }

    @Override
    public boolean submitCheck() {
        boolean valid = false;
        // Account is checked first. If both fields are empty, only the account dialog is shown,
        // and valid stays false until both checks pass.
        if (TextUtils.isEmpty(account.getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.empty_error_pppoe_account));
        } else if (TextUtils.isEmpty(password.getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.empty_error_pppoe_password));
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public Map<String, Object> formatPostData() {
        Map<String, Object> post = new HashMap<>();
        // type and connect_type both carry PPPOE. The text is sent as typed, with no trimming, so
        // surrounding spaces reach the request.
        post.put("type", "PPPOE");
        post.put("connect_type", "PPPOE");
        post.put("account", account.getText().toString());
        post.put("password", password.getText().toString());
        return post;
    }

    @Override
    public void jumpToGuideFinishSettingPage() {
        ((RouterSearchActivity) context).jumpToGuideWifiSetting();
    }

    @Override
    public void showError() {
        // Mirrors hideError: the panel and the next button are never visible together. The message
        // is always the fixed PPPoE error string.
        dialResultLayout.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);
        msgTip.setText(AppUtil.getStringRes(context, R.string.router_search_auto_check_pppoe_error));
    }

    @Override
    public void hideError() {
        dialResultLayout.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);
    }

}
