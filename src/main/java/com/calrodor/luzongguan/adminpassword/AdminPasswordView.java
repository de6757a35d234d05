/*
 * Declares what the admin-password screen asks of its presenter: submitting, adding and removing
 * the remote message listener, and giving the layout where remote tips appear.
 */
package com.calrodor.luzongguan.adminpassword;

import android.view.ViewGroup;

public interface AdminPasswordView {
    /**
     * 提交密码修改申请
     */
    void submit();

    /**
     * 移除远程消息监听
     */
    void dismissDialog();

    /**
     * 注册远程消息监听
     */
    void showExitConfirm();

    /**
     * 获取根布局，远程修改路由器密码时会弹出提示信息
     *
     * @return 当前根布局
     */
    ViewGroup getRootView();
}
