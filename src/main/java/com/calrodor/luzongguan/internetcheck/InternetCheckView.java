/*
 * Lets a caller show or hide the loading icon and start the internet-method check.
 */
package com.calrodor.luzongguan.internetcheck;

public interface InternetCheckView {
    void startLoading();
    void startCheck();
    void stopLoading();
}
