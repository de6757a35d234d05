/*
 * Backs the router admin login screen by binding the password widget and the login, register and
 * cloud-account buttons. It keeps the login button's enabled state tied to the password input. A
 * caller validates with submitCheck, then builds the request map with formatLoginPostData.
 * cachePassword and the enable and disable methods act on the same widget and button. All views
 * come from the host, which must be a BaseActivity.
 */
package com.calrodor.luzongguan.view.routerlogin;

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
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据绑定的路由器信息以及路由器信息进行路由器登录界面的View逻辑
 *
 *
 *
 */
public class RouterLoginViewImpl implements IRouterLoginView {
    // 上下文
    private Context context;
    // activity
    private BaseActivity act;
    // 标题栏
    private ViewGroup nav;
    // 工具栏
    private Toolbar toolBar;
    // 标题
    private TextView title;
    // 错误提示容器
    private ViewGroup errorLayer;
    // 输入框
    private CustomPasswordWidget password;
    // 登录按钮
    private Button btnLogin;
    // 注册
    private Button btnRegist;
    // 云端账号登录
    private Button btnAccountLogin;

    public RouterLoginViewImpl(Context context) {
        this.context = context;
        // act must be set before initView, which looks views up through it. listenEditableView
        // runs last because it needs password and btnLogin to be filled.
        act = (BaseActivity) context;
        initView();
        initHint();
        initToolbar();
        listenEditableView();
    }

    // 监听输入
    private void listenEditableView() {
        List<View> editableViews=new ArrayList<>();
        editableViews.add(password);
        // AppUtil ties btnLogin's enabled state to the listed inputs, and only the password widget
        // is listed.
        AppUtil.bindButtonEnableState(context, btnLogin, editableViews);
    }

    // 初始化View
    private void initView() {
        nav = (ViewGroup) act.findViewById(R.id.nav);
        toolBar = (Toolbar) act.findViewById(R.id.tool_bar);
        title = (TextView) act.findViewById(R.id.title);
        errorLayer = (ViewGroup) act.findViewById(R.id.tip_layer);
        password = (CustomPasswordWidget) act.findViewById(R.id.password);
        btnLogin = (Button) act.findViewById(R.id.btn_login);
        btnRegist = (Button) act.findViewById(R.id.btn_regist);
        btnAccountLogin = (Button) act.findViewById(R.id.btn_account_login);
    }

    // 初始化提示语
    private void initHint() {
        // The hint goes on the widget's inner input view, not on the widget itself.
        password.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.hint_router_login_password));
    }

    // 初始化toolbar
    private void initToolbar() {
        act.setSupportActionBar(toolBar);
        act.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        act.getSupportActionBar().setHomeButtonEnabled(true);
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act.getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.title_router_login_page));
    }

    @Override
    public boolean submitCheck() {
        // The check starts valid, and an empty password flips it to false. TextUtils.isEmpty
        // treats null and zero length as empty, so "" shows the error dialog and returns false,
        // while a password made of spaces passes.
        boolean tip = true;
        // 密码检查
        if (TextUtils.isEmpty(password.getText())) {
            tip = false;
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.empty_error_router_login_password));
        }
        return tip;
    }

    @Override
    public Map<String, Object> formatLoginPostData() {
        Map<String, Object> params = new HashMap<>();
        // The map holds one entry keyed "password", and a new map is built on every call.
        params.put("password", password.getText().toString());
        return params;
    }

    @Override
    public void cachePassword() {
        // The widget is read at call time, so this caches whatever text is typed when the method
        // is called.
        PrefsCache.setString(context, "CACHE_ROUTER_ADMIN_PASSWORD", password.getText().toString());
    }

    @Override
    public ViewGroup getErrorLayer() {
        return errorLayer;
    }

    /**
     * 禁用登录按钮
     */
    @Override
    public void disableLoginButton() {
        AppUtil.setButtonDisabled(context, btnLogin);
    }

    @Override
    public void enableLoginButton() {
        AppUtil.setButtonEnabled(context, btnLogin);
    }

    @Override
    public void doAccountLogin() {
        AppUtil.gotoCloudLogin(context, act, -1);
    }

    @Override
    public void doRegist() {
        Intent intent = new Intent(context, RegistBeforeActivity_.class);
        // REORDER_TO_FRONT brings an existing instance of the registration screen in this task to
        // the front instead of starting a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        act.startActivity(intent);
    }
}
