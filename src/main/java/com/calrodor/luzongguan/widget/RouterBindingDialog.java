/*
 * Inflates a fixed layout in onCreate and sets its tip text from a string resource; it keeps no
 * state and sets no listeners.
 */
package com.calrodor.luzongguan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calrodor.luzongguan.R;

/**
 * 路由器绑定提示弹窗：告诉用户即将进入绑定页面。它没有按钮，调用者定时关闭它并在关闭时打开绑定页面。
 */
public class RouterBindingDialog extends Dialog {

    public RouterBindingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before findViewById below, which only finds the tip once the layout is
        // inflated.
        setContentView(R.layout.dlg_router_binding);

        ((TextView) findViewById(R.id.binding_tip)).setText(R.string.dlg_message_router_binding);
    }
}
