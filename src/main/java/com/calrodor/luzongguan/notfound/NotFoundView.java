/*
 * Declares the help and retry actions of the not-found screen, each taking the listener to notify.
 */
package com.calrodor.luzongguan.notfound;

import com.calrodor.luzongguan.fragment.RouterSearchNotFoundFragment;

public interface NotFoundView {
    void showRouterHelp(RouterSearchNotFoundFragment.NotFoundListener listener);
    void retryNotFound(RouterSearchNotFoundFragment.NotFoundListener listener);
}
