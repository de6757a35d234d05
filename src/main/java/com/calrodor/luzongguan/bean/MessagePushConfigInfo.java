/*
 * Carries a single allow-push flag on top of BaseResponseModel; the flag is a primitive and reads
 * false until set.
 */
package com.calrodor.luzongguan.bean;

/**
 * 消息推送配置信息详情
 */
public class MessagePushConfigInfo extends BaseResponseModel {
    private boolean allowPush;

    public boolean isAllowPush() {
        return allowPush;
    }

    public void setAllowPush(boolean allowPush) {
        this.allowPush = allowPush;
    }

    @Override
    public String toString() {
        return "MessagePushConfigInfo{" +
                "allowPush=" + allowPush +
                '}';
    }
}
