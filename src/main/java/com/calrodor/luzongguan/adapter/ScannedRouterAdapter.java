/*
 * Shows one row per ScanResult with its SSID and hands taps on a row to an optional listener.
 * onCreateViewHolder inflates a row and finds its SSID view once per holder, and onBindViewHolder
 * fills that view and sets a new click listener. The listener field is read at tap time, so
 * setItemClickListener may be called before or after rows are bound.
 */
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
 * Lists the scanned routers that can be bound by SSID and reports row taps through
 * ScannedRouterClickListener.
 */
public class ScannedRouterAdapter extends RecyclerView.Adapter<ScannedRouterAdapter.ScannedRouterHolder> {

    public interface ScannedRouterClickListener {
        void onItemClick(int position, ScanResult item);
    }

    private Context context;
    private List<ScanResult> data;
    private ScannedRouterClickListener listener;

    public ScannedRouterAdapter(Context context, List<ScanResult> data) {
        this.context = context;
        this.data = data;
    }

    public void setItemClickListener(ScannedRouterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ScannedRouterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent for its layout params but not attached, since
        // RecyclerView adds it itself.
        return new ScannedRouterHolder(LayoutInflater.from(context).inflate(R.layout.scanned_router_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ScannedRouterHolder holder, final int position) {
        // getItemCount returns 0 for a null list, so this runs only on a list.
        final ScanResult item = data.get(position);
        holder.ssid.setText(item.SSID);
        // Set again on each bind so that a recycled row reports its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing.
                if (listener != null) {
                    // position is the one captured at this row's last bind.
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

    static class ScannedRouterHolder extends RecyclerView.ViewHolder {
        TextView ssid;

        ScannedRouterHolder(View itemView) {
            super(itemView);
            ssid = (TextView) itemView.findViewById(R.id.ssid);
        }
    }
}
