/*
 * Implements RouterLoginView on top of the hosting activity's router login layout. The constructor
 * binds the views first, because the hint, toolbar and button steps that follow all use those
 * fields. Callers then validate the typed password, turn it into login parameters, and store it in
 * preferences. They can also switch the login button on or off, or leave for cloud login or the
 * registration page.
 */
package com.calrodor.luzongguan.routerlogin2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.activity.RegistBeforeActivity_;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouterLoginViewImpl implements RouterLoginView {

    private BaseActivity activity;

    private Context context;

    private ViewGroup navLayer;
    private Toolbar toolbar;
    private TextView titleView;
    private ViewGroup tipLayer;
    private CustomPasswordWidget passwordWidget;
    private Button loginButton;
    private Button registButton;
    private Button accountLoginButton;

    /**
     * context must be a BaseActivity whose content view is already set, since it is cast here and
     * searched for view ids.
     */
    public RouterLoginViewImpl(Context context) {
        super();
        this.context = context;
        this.activity = (BaseActivity) context;
        this.bindViews();
        this.setPasswordHint();
        this.setupToolbar();
        this.setupKeyboardAdjust();
    }

    /**
     * Hands the login button and the password widget to AppUtil.bindButtonEnableState, so the
     * button's state follows that widget.
     */
    private void setupKeyboardAdjust() {
        List<View> viewsToCheck = new ArrayList<>();
        viewsToCheck.add(passwordWidget);

        AppUtil.bindButtonEnableState(context, loginButton, viewsToCheck);
    }

    private void bindViews() {
        navLayer = (ViewGroup) activity.findViewById(R.id.nav);
        toolbar = (Toolbar) activity.findViewById(R.id.tool_bar);
        titleView = (TextView) activity.findViewById(R.id.title);
        tipLayer = (ViewGroup) activity.findViewById(R.id.tip_layer);
        passwordWidget = (CustomPasswordWidget) activity.findViewById(R.id.password);
        loginButton = (Button) activity.findViewById(R.id.btn_login);
        registButton = (Button) activity.findViewById(R.id.btn_regist);
        accountLoginButton = (Button) activity.findViewById(R.id.btn_account_login);
    }

    private void setPasswordHint() {
        passwordWidget.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.hint_router_login_password));
    }

    private void setupToolbar() {
        // setSupportActionBar must run first, or the getSupportActionBar calls below have no bar
        // to configure. The built-in title is hidden, and the page title goes into titleView
        // instead.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView.setText(AppUtil.getStringRes(context, R.string.title_router_login_page));
    }

    @Override
    public boolean validatePassword() {
        // Only emptiness is checked. An empty password shows an error on the input and returns
        // false, and any non-empty text passes.
        boolean isValid = true;
        if (TextUtils.isEmpty(passwordWidget.getText())) {
            AppUtil.showInputError(passwordWidget.getPasswordInput(), AppUtil.getStringRes(context, R.string.empty_error_router_login_password));
            isValid = false;
        }
        return isValid;
    }

    @Override
    public Map<String, Object> buildLoginParams() {
        Map<String, Object> params = new HashMap<>();

        // The map holds a single entry: the password text under the key "password".
        params.put("password", passwordWidget.getText().toString());
        return params;
    }

    @Override
    public void saveRouterPassword() {
        // Stores the password widget's current text, not a value from the router, so it should be
        // called while the field still holds the password that was used.
        PrefsCache.setString(context, "CACHE_ROUTER_ADMIN_PASSWORD", passwordWidget.getText().toString());
    }

    @Override
    public ViewGroup getTipLayer() {
        return this.tipLayer;
    }

    @Override
    public void disableLoginButton() {
        AppUtil.setButtonDisabled(context, this.loginButton);
    }

    @Override
    public void enableLoginButton() {
        AppUtil.setButtonEnabled(context, this.loginButton);
    }

    @Override
    public void gotoCloudLogin() {
        AppUtil.gotoCloudLogin(context, this.activity, -1);
    }

    @Override
	public void openRegistPage() {
		Intent intent = new Intent(context, RegistBeforeActivity_.class);
		// REORDER_TO_FRONT brings an existing registration activity in the task to the front
		// instead of starting a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
}
