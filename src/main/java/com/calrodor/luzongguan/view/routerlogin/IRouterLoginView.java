package com.calrodor.luzongguan.view.routerlogin;

import android.view.ViewGroup;

import java.util.Map;

/**
 * 根据绑定的路由器信息以及路由器信息进行路由器登录界面的View逻辑
 *
 *
 */
public interface IRouterLoginView {
    // 登录检查
    boolean submitCheck();

    // 格式化登录参数
    Map<String, Object> formatLoginPostData();

    // 缓存路由器密码
    void cachePassword();

    // 获取登录界面提示容器（提示错误信息）
    ViewGroup getErrorLayer();

    // 禁用登录按钮
    void disableLoginButton();

    // 启用登录按钮
    void enableLoginButton();

    // 跳转到云端账号登录
    void doAccountLogin();

    // 执行注册
    void doRegist();
}
