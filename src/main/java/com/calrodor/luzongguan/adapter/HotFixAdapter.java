/*
 * Binds a list of hot-fix patch entries to rows showing the patch id, title and release time. A
 * null items list counts as empty. getView reuses the recycled row's holder and fills it from the
 * entry at the requested position.
 */
package com.calrodor.luzongguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.HotFixItem;

import java.util.List;

public class HotFixAdapter extends BaseAdapter {

    private Context context;
    private List<HotFixItem> items;

    public HotFixAdapter(Context context, List<HotFixItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return this.items == null ? null : this.items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        HotFixItemHolder holder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.hotfix_patch_item, parent, false);
            holder = new HotFixItemHolder();

            holder.hotfixId = (TextView) itemView.findViewById(R.id.hotfix_id);
            holder.title = (TextView) itemView.findViewById(R.id.hotfix_title);
            holder.releaseTime = (TextView) itemView.findViewById(R.id.hotfix_release_time);
            itemView.setTag(holder);
        } else {
            holder = (HotFixItemHolder) itemView.getTag();
        }

        // Any exception while reading the entry or setting text is printed and swallowed. The row
        // is still returned with whatever text its holder last showed, which for a recycled view
        // can belong to another entry.
        try {
            HotFixItem item = this.items.get(position);
            // The id is followed by a colon, so an id of 7 is shown as "7:".
            holder.hotfixId.setText(String.format("%s:", item.getId()));
            holder.title.setText(item.getTitle());
            holder.releaseTime.setText(item.getReleaseTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemView;
    }

    static class HotFixItemHolder {
        TextView hotfixId;
        TextView title;
        TextView releaseTime;
    }
}
