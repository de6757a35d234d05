/*
 * Shows the cloud account's routers as list rows, one per RouterOnlineInfo, and passes a tap on a
 * row's unbind button to the OnRouterUnbindListener given to the constructor. getView reuses
 * recycled rows through the ViewHolder kept in each row's tag. It also binds a fresh click
 * listener on every call, so the button always reports the item the row currently shows.
 */
package com.calrodor.luzongguan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.RouterOnlineInfo;

import java.util.List;

public class RouterBindAdapter extends BaseAdapter {
    private Context context;
    private List<RouterOnlineInfo> onlineList;

    private OnRouterUnbindListener callback;

    public interface OnRouterUnbindListener{
        void onRouterItemUnbind(RouterOnlineInfo item);
    }

    public RouterBindAdapter(Context context, List<RouterOnlineInfo> onlineList, OnRouterUnbindListener callback) {
        this.context = context;
        this.onlineList = onlineList;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list. ListView only asks getView for positions below this
        // count, so getView never reads a null list.
        return onlineList == null ? 0 : onlineList.size();
    }

    @Override
    public Object getItem(int position) {
        return onlineList == null ? null : onlineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // router.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and its views are cached in a holder. A recycled row takes its
        // views back from the tag and skips the lookups.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.router_bind_item,parent,false);

            holder.routerName = (TextView) convertView.findViewById(R.id.router_name);
            holder.routerUcode = (TextView) convertView.findViewById(R.id.router_ucode);
            holder.btnUnbind = (ViewGroup) convertView.findViewById(R.id.btn_unbind);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RouterOnlineInfo info = onlineList.get(position);
        // An empty name falls back to the router id. For example, name "" with id "R1" shows "R1".
        holder.routerName.setText(TextUtils.isEmpty(info.getRouterName()) ? info.getRouterId() : info.getRouterName());
        String mark = info.isStatus() ? "" : " [已解绑]";
        // The mark is appended to the text just set above, whichever value it was. Because that
        // text is reset on every bind, the mark never piles up on a recycled row.
        holder.routerName.setText(holder.routerName.getText()+mark);
        holder.routerUcode.setText(info.getRouterId());

        // The listener is replaced on each bind, so a recycled row cannot report the router it
        // showed before.
        listenBtnUnbindClicked(holder.btnUnbind,info);

        return convertView;
    }

    static class ViewHolder{
        TextView routerName;
        TextView routerUcode;
        ViewGroup btnUnbind;
    }

    private void listenBtnUnbindClicked(ViewGroup btnUnbind, final RouterOnlineInfo info) {
        btnUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, taps on unbind are ignored.
                if(callback != null){
                    callback.onRouterItemUnbind(info);
                }
            }
        });
    }
}
