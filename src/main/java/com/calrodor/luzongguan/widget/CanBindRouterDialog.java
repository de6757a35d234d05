/*
 * Asks the user to confirm or cancel a router bind, using a fixed layout with two buttons and an
 * optional RouterBindListener. Each button dismisses the dialog first and then calls the matching
 * listener method, onCancel or onConfirm. Without a listener both buttons only dismiss.
 */
package com.calrodor.luzongguan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

public class CanBindRouterDialog extends Dialog implements android.view.View.OnClickListener{

    private Button cancelButton;
    private Button confirmButton;
    
    /**
     * Read at click time, so it can be set before or after showing and the latest value is the one
     * called.
     */
    private RouterBindListener listener;
    private Context context;
    
        
    public void setListener(RouterBindListener listener) {
        this.listener = listener;
    }

    public CanBindRouterDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_can_do_router_bind);
        
        init();
    }

    private void init() {
        
        findViews();
        bindListeners();
        
       
    }

    private void findViews() {
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        
    }
    
    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        
    }

    private void onCancel() {
        AppUtil.dismissDialog(this);
        // Cancel is reported as well, so callers can react to a declined bind.
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onConfirm() {
        AppUtil.dismissDialog(this);
        if (listener != null) {
            listener.onConfirm();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btn_cancel:
            onCancel();
            break;
        case R.id.btn_confirm:
            onConfirm();
            break;
        default:
            break;
        }
        
    }
    
    /**
     * One method per button; each call follows the dialog's dismiss request.
     */
    public interface RouterBindListener {
        public void onCancel();
        public void onConfirm();
        
    }
}
