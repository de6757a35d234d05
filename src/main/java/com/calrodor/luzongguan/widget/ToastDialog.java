/*
 * Shows a short message in a dialog and dismisses it on its own after a delay, toast-style. The
 * message is applied in onCreate; onShow posts a dismiss task to MainHandler, and
 * onDetachedFromWindow removes any pending task.
 */
package com.calrodor.luzongguan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.MainHandler;

public class ToastDialog extends Dialog implements DialogInterface.OnShowListener{

    private TextView messageView;
    private String message;
    /**
     * Zero, the value left by the three-argument constructor, selects the default of 1000 ms.
     */
    private int delayMillis;
    private Runnable dismissTimer;
    public ToastDialog(Context context, int theme, String message) {
        super(context, theme);
        this.message = message;
    }
    
    public ToastDialog(Context context, int theme, String message, int delayMillis) {
        super(context, theme);
        this.message = message;
        this.delayMillis = delayMillis;
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toast_normal);
        
        findViews();
        registerListener();
    }

    private void registerListener() {
        this.setOnShowListener(this);
    }

    private void findViews() {
        messageView = (TextView) findViewById(R.id.msg);
        messageView.setText(message);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        dismissTimer = new Runnable() {
          
          @Override
          public void run() {
              dismiss();
          }
        };
        // A delay of 0 becomes 1000 ms; passing 2500 dismisses about 2.5 seconds after the dialog
        // appears.
        MainHandler.getInstance().postDelayed(dismissTimer, delayMillis == 0 ? 1000 : delayMillis);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending dismiss so it does not run for a dialog already detached from its
        // window.
        if (dismissTimer != null) {
            MainHandler.getInstance().removeCallbacks(dismissTimer);
            dismissTimer = null;
        }
    }

}
