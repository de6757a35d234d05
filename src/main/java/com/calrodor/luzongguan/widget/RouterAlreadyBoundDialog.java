/*
 * Tells the user the router is already bound, using a fixed layout with a single confirm button.
 * Pressing it only dismisses the dialog; no listener is notified and no value is returned, so
 * callers learn of the close only through Dialog's own dismiss hooks.
 */
package com.calrodor.luzongguan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

/**
 * 路由器已绑定提示弹窗
 *
 */
public class RouterAlreadyBoundDialog extends Dialog implements android.view.View.OnClickListener {

    private Button confirmButton;
    
    private Context context;

    public RouterAlreadyBoundDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_router_already_bound);
        
        init();
    }

    private void init() {
        
        findViews();
        bindListeners();
    }

    private void findViews() {
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is wired, so any other id falls through to default and does
        // nothing.
        switch(v.getId()) {
        case R.id.btn_confirm:
            onConfirm();
            break;
        default:
            break;
        }
        
    }

    private void onConfirm() {
        AppUtil.dismissDialog(this);
    }

}
