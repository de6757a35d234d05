/*
 * Lists routers with a name, an online or offline status and a marker on the router that is
 * currently selected. Each row's click is forwarded to an optional RouterSelectListener with the
 * row's position and item. The adapter does not change the current router itself.
 */
package com.calrodor.luzongguan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.RouterItem;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.GlobalAttributes;

import java.util.List;

public class RouterListAdapter extends BaseAdapter {

    public interface RouterSelectListener {
        void onRouterSelected(int position, RouterItem router);
    }

    private Context context;
    private List<RouterItem> routers;
    private RouterSelectListener listener;

    public void setListener(RouterSelectListener listener) {
        this.listener = listener;
    }

    public RouterListAdapter(Context context, List<RouterItem> routers) {
        this.context = context;
        this.routers = routers;
    }

    @Override
    public int getCount() {
        return routers.size();
    }

    @Override
    public Object getItem(int arg0) {
        return routers.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        RouterItemHolder holder;
        if (itemView == null) {
            holder = new RouterItemHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.router_list_item, parent, false);
            holder.statusIcon = (ImageView) itemView.findViewById(R.id.tips_icon_current_display);
            holder.nameView = (TextView) itemView.findViewById(R.id.router_name);
            holder.statusView = (TextView) itemView.findViewById(R.id.status);
            itemView.setTag(holder);
        } else {
            holder = (RouterItemHolder) itemView.getTag();
        }

        RouterItem item = routers.get(position);
        // The current router is found by comparing ucode with
        // GlobalAttributes.Attribute.currentRouter, which is read on every bind, so a change takes
        // effect at the next redraw.
        boolean isCurrent = item.getUcode().equals(GlobalAttributes.Attribute.currentRouter.getUcode());
        // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or not
        // a row is current.
        holder.statusIcon.setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
        // Falls back to the ucode when the nickname is null or empty.
        holder.nameView.setText(TextUtils.isEmpty(item.getNickName()) ? item.getUcode() : item.getNickName());
        holder.statusView.setText(item.isOnline() ? AppUtil.getStringRes(context, R.string.status_online) : AppUtil.getStringRes(context, R.string.status_offline));

        bindClick(itemView, position, item);
        return itemView;
    }

    /**
     * The listener is set on the whole row and replaced on each bind, so a recycled view reports
     * its current position and item. Clicks made before setListener is called are ignored.
     */
    private void bindClick(View itemView, final int position, final RouterItem item) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRouterSelected(position, item);
                }
            }
        });
    }

    static class RouterItemHolder {
        ImageView statusIcon;
        TextView nameView;
        TextView statusView;
    }
}
