/*
 * Routes the not-found screen's help and retry actions to the given listener. Each call is skipped
 * when the listener is null.
 */
package com.calrodor.luzongguan.notfound;

import com.calrodor.luzongguan.fragment.RouterSearchNotFoundFragment;

/**
 * 处理搜索不到路由器按钮
 */

public class NotFoundPresenter implements NotFoundView {

    @Override
    public void showRouterHelp(RouterSearchNotFoundFragment.NotFoundListener listener) {
        if (null != listener) {
            listener.openRouterHelp();
        }
    }

    @Override
    public void retryNotFound(RouterSearchNotFoundFragment.NotFoundListener listener) {
        if (null != listener) {
            listener.doNotFoundRetry();
        }
    }
}
