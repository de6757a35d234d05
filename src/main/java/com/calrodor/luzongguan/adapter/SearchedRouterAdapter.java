package com.calrodor.luzongguan.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;

import java.util.List;

/**
 * Lists the routers found by the search by SSID and reports row taps through
 * OnSearchedRouterClickListener.
 */
public class SearchedRouterAdapter extends RecyclerView.Adapter<SearchedRouterAdapter.SearchedRouterHolder> {

    public interface OnSearchedRouterClickListener {
        void onItemClick(int position, ScanResult item);
    }

    private Context context;
    private List<ScanResult> data;
    private OnSearchedRouterClickListener listener;

    public SearchedRouterAdapter(Context context, List<ScanResult> data) {
        this.context = context;
        this.data = data;
    }

    public void setItemClickListener(OnSearchedRouterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SearchedRouterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchedRouterHolder(LayoutInflater.from(context).inflate(R.layout.searched_router_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchedRouterHolder holder, final int position) {
        final ScanResult item = data.get(position);
        holder.ssid.setText(item.SSID);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return data == null ? 0 : data.size();
    }

    static class SearchedRouterHolder extends RecyclerView.ViewHolder {
        TextView ssid;

        SearchedRouterHolder(View itemView) {
            super(itemView);
            ssid = (TextView) itemView.findViewById(R.id.ssid);
        }
    }
}
