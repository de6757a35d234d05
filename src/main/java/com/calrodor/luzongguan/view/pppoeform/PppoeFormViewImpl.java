/*
 * Backs the PPPoE account and password form on the router-search screen. Views are bound from the
 * hosting activity at construction and then the password hint is set, so the layout must already
 * hold these ids. The expected order is validate, then collectParams to build the request map.
 * showPppoeError and clearError swap the result panel and the next button so that one of them
 * shows at a time, and goToWifiSetting hands control to the host RouterSearchActivity.
 */
package com.calrodor.luzongguan.view.pppoeform;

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

public class PppoeFormViewImpl implements PppoeFormView {
    private Context context;
    private EditText accountInput;
    private CustomPasswordWidget passwordInput;
    private TextView tipText;
    private Button nextButton;
    private LinearLayout resultLayout;

    public PppoeFormViewImpl(Context context) {
        this.context = context;
        bindViews();
        // Must run after bindViews, because it dereferences passwordInput.
        initPasswordHint();
    }
    private void bindViews() {
        Activity activity = (Activity) context;
        accountInput = (EditText) activity.findViewById(R.id.et_pppoe_account);
        passwordInput = (CustomPasswordWidget) activity.findViewById(R.id.et_pppoe_password);
        tipText = (TextView) activity.findViewById(R.id.msg_tip);
        nextButton = (Button) activity.findViewById(R.id.btn_next);
        resultLayout = (LinearLayout) activity.findViewById(R.id.dial_result_layout);
    }
    private void initPasswordHint() {
        passwordInput.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.et_hint_pppoe_password));
    }

    @Override
    public boolean validate() {
        boolean validate = false;
        // Checks run in order and stop at the first empty field, so only one input error shows at
        // a time; whitespace-only input counts as filled because only the length is tested.
        if (TextUtils.isEmpty(accountInput.getText())) {
            AppUtil.showInputError(accountInput, AppUtil.getStringRes(context, R.string.empty_error_pppoe_account));
        } else if (TextUtils.isEmpty(passwordInput.getText())) {
            AppUtil.showInputError(passwordInput.getPasswordInput(), AppUtil.getStringRes(context, R.string.empty_error_pppoe_password));
        } else {
            validate = true;
        }
        return validate;
    }
    @Override
    public Map<String, Object> collectParams() {
        Map<String, Object> params = new HashMap<>();
        // 获取账号密码
        params.put("type", "PPPOE");
        // Both type and connect_type are PPPOE here. Account and password are copied as typed,
        // with no trimming or checks, so call validate first.
        params.put("connect_type", "PPPOE");
        params.put("account", accountInput.getText().toString());
        params.put("password", passwordInput.getText().toString());
        return params;
    }
    @Override
    public void goToWifiSetting() {
        (RouterSearchActivity.class.cast(context)).jumpToGuideWifiSetting();
    }
    @Override
    public void showPppoeError() {
        resultLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        tipText.setText(AppUtil.getStringRes(context, R.string.router_search_auto_check_pppoe_error));
    }
    @Override
    public void clearError() {
        // Reverses showPppoeError, bringing the next button back.
        resultLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
    }
}
