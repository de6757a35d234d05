/*
 * Lists chart points as text rows, pairing each label with the Y value of the PointValue at the
 * same index. labels and points must therefore be parallel, with points at least as long as
 * labels. setData replaces both lists and triggers a redraw.
 */
package com.calrodor.luzongguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrodor.luzongguan.R;

import java.util.List;

import lecho.lib.hellocharts.model.PointValue;

public class ChartPointAdapter extends BaseAdapter {

    private Context context;
    private List<String> labels;
    private List<PointValue> points;

    public ChartPointAdapter(Context context, List<String> labels, List<PointValue> points) {
        this.context = context;
        this.labels = labels;
        this.points = points;
    }

    public void setData(List<String> labels, List<PointValue> points) {
        this.labels = labels;
        this.points = points;

        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        // The row count follows labels; a null labels list yields no rows.
        return labels == null ? 0 : labels.size();
    }

    @Override
    public Object getItem(int arg0) {
        return points == null ? null : points.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ChartPointHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.chart_list_item, parent, false);
            holder = new ChartPointHolder();
            holder.timeView = (TextView) view.findViewById(R.id.time);
            holder.valueView = (TextView) view.findViewById(R.id.value);
            view.setTag(holder);
        } else {
            holder = (ChartPointHolder) view.getTag();
        }

        holder.timeView.setText(this.labels.get(position));
        // Y is cast to int, which truncates toward zero: 42.9 shows as "42" and -1.5 as "-1".
        holder.valueView.setText(String.valueOf((int) this.points.get(position).getY()));

        return view;
    }

    static class ChartPointHolder {
        TextView timeView;
        TextView valueView;
    }
}
