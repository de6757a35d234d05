/*
 * Asks the user whether to bind a router now and reports the choice through
 * RouterCanBindDialogListener. Each button first dismisses the dialog and then, when a listener is
 * set, calls cancelBind or doBindNow. Cancelling the dialog by other means reaches only an
 * OnCancelListener passed to the constructor, not this listener.
 */
package com.calrodor.luzongguan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

public class RouterCanBindDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Implemented by the caller; one of its methods runs per button tap, after the dialog has been
     * told to dismiss.
     */
    public interface RouterCanBindDialogListener {
        void doBindNow();

        void cancelBind();
    }

    private Context context;

    private RouterCanBindDialogListener listener;

    private Button btnCancel;

    private Button btnConfirm;

    public void setListener(RouterCanBindDialogListener listener) {
        this.listener = listener;
    }

    public RouterCanBindDialog(Context context) {
        super(context);
        this.context = context;
    }

    public RouterCanBindDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public RouterCanBindDialog(Context context, boolean cancelable,
                               DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_can_do_router_bind);
        init();
    }

    private void init() {
        initView();
        initEvent();
    }

    private void initView() {
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    private void initEvent() {
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * Dismisses before notifying, so the dialog is already closing when cancelBind runs.
     */
    private void doCancelBind() {
        AppUtil.dismissDialog(this);
        if (listener != null) {
            listener.cancelBind();
        }
    }

    /**
     * Same order as doCancelBind: dismiss first, then doBindNow if a listener is set.
     */
    private void doBindNow() {
        AppUtil.dismissDialog(this);
        if (listener != null) {
            listener.doBindNow();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are wired in initEvent; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_cancel:
                doCancelBind();
                break;
            case R.id.btn_confirm:
                doBindNow();
                break;
            default:
                break;
        }
    }
}
