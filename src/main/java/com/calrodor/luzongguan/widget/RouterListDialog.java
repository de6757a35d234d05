/*
 * Shows routerList in a ListView with a close row and an add-router row, and turns each user
 * action into one call on RouterListDialogCallback. setRouterList and setCallback must be called
 * before the first show, because onCreate builds the adapter from routerList once. On KitKat and
 * later, show also stretches the close row by the status bar height, so the row covers the area
 * behind the status bar. The context passed in must be an Activity, since show casts it.
 */
package com.calrodor.luzongguan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.adapter.RouterListAdapter;
import com.calrodor.luzongguan.bean.RouterItem;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.List;

/**
 * Lists routers. The adapter reports row taps back through onRouterSelected.
 */
public class RouterListDialog extends Dialog implements View.OnClickListener,
        RouterListAdapter.RouterSelectListener {

    /**
     * Each method is called after the dialog has been told to dismiss.
     */
    public interface RouterListDialogCallback {
        void addNewRouterClicked();

        void onRouterListItemClicked(int position, RouterItem info);

        void routerListDialogDismiss();
    }

    private RouterListDialogCallback callback;

    private ViewGroup itemClose;

    private ListView routerListView;

    private ViewGroup btnAddNewRouter;

    private Context context;

    /**
     * Handed to RouterListAdapter in onCreate; assigning a new list afterwards does not change the
     * adapter already built.
     */
    private List<RouterItem> routerList;

    public void setRouterList(List<RouterItem> routerList) {
        this.routerList = routerList;
    }

    public void setCallback(RouterListDialogCallback callback) {
        this.callback = callback;
    }

    public RouterListDialog(Context context) {
        super(context);
        this.context = context;
    }

    public RouterListDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected RouterListDialog(Context context, boolean cancelable,
                               DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_router_list);
        initView();
        initEvent();
        initUsbList();
    }

    /**
     * Builds the adapter once per onCreate from whatever routerList holds at that moment.
     */
    private void initUsbList() {
        RouterListAdapter adapter = new RouterListAdapter(getContext(),
                routerList);
        adapter.setListener(this);
        routerListView.setAdapter(adapter);
    }

    private void initEvent() {
        itemClose.setOnClickListener(this);
        btnAddNewRouter.setOnClickListener(this);
    }

    private void initView() {
        itemClose = (ViewGroup) findViewById(R.id.item_close);
        routerListView = (ListView) findViewById(R.id.router_list);
        btnAddNewRouter = (ViewGroup) findViewById(R.id.btn_add_new_router);
    }

    @Override
    public void show() {
        // super.show must run first, because on the first call it triggers onCreate, which assigns
        // itemClose.
        super.show();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemClose.getLayoutParams();
            int baseViewHeight = AppUtil.measureViewHeight(itemClose);
            // The new height is the status bar height plus the row's measured height, for example
            // 24 + 48 = 72 pixels.
            params.height = AppUtil.getStatusBarHeight(((Activity)context)) + baseViewHeight;
            itemClose.setLayoutParams(params);
        }
    }

    /**
     * With no callback set the tap does nothing and the dialog stays open.
     */
    private void doAddNewRouter() {
        if (callback != null) {
            AppUtil.dismissDialog(this);
            callback.addNewRouterClicked();
        }
    }

    /**
     * Same guard as doAddNewRouter: without a callback the close row leaves the dialog open.
     */
    private void doCloseAction() {
        if (callback != null) {
            AppUtil.dismissDialog(this);
            callback.routerListDialogDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_close:
                doCloseAction();
                break;
            case R.id.btn_add_new_router:
                doAddNewRouter();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRouterSelected(int position, RouterItem info) {
        // Unlike the close and add actions, a row tap dismisses even when no callback is set.
        AppUtil.dismissDialog(this);
        if (callback != null) {
            callback.onRouterListItemClicked(position, info);
        }
    }

}
