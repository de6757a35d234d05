package com.calrodor.luzongguan.appupdate;

/**
 * APP升级
 */
public interface AppUpdateView {
    /**
     * 检查版本更新
     */
    void checkVersion();
}
