package com.calrodor.luzongguan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.adapter.RouterListAdapter;
import com.calrodor.luzongguan.bean.RouterItem;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.List;

/**
 * Drops from the top and lists the user's routers to pick the current one, with a row to add a
 * new router. Both choices close the dialog before telling the listener.
 */
public class TopActionDialog extends Dialog implements View.OnClickListener,
        RouterListAdapter.RouterSelectListener {

    public interface RouterDialogListener {
        void onRouterSelected(int position, RouterItem router);

        void onAddRouterRequested();
    }

    private List<RouterItem> routers;
    private RouterDialogListener listener;

    public TopActionDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setListener(RouterDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter is built from this list in onCreate, so set it before the first show.
     */
    public void setRouters(List<RouterItem> routers) {
        this.routers = routers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_router_list);

        findViewById(R.id.item_close).setOnClickListener(this);
        findViewById(R.id.btn_add_new_router).setOnClickListener(this);

        RouterListAdapter adapter = new RouterListAdapter(getContext(), routers);
        adapter.setListener(this);
        ((ListView) findViewById(R.id.router_list)).setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_close:
                AppUtil.dismissDialog(this);
                break;
            case R.id.btn_add_new_router:
                AppUtil.dismissDialog(this);
                if (listener != null) {
                    listener.onAddRouterRequested();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRouterSelected(int position, RouterItem router) {
        AppUtil.dismissDialog(this);
        if (listener != null) {
            listener.onRouterSelected(position, router);
        }
    }
}
