/*
 * Lists chart columns as text rows, each pairing a label from labels with the values of the Column
 * at the same index. labels and columns are parallel lists: getCount comes from labels while
 * getView and getItem index columns, so columns needs at least as many entries as labels. setData
 * swaps both lists and calls notifyDataSetChanged so the list redraws.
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

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.SubcolumnValue;

public class ChartColumnAdapter extends BaseAdapter {

    private Context context;
    private List<String> labels;
    private List<Column> columns;

    public ChartColumnAdapter(Context context, List<String> labels, List<Column> columns) {
        this.context = context;
        this.labels = labels;
        this.columns = columns;
    }

    public void setData(List<String> labels, List<Column> columns) {
        this.labels = labels;
        this.columns = columns;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null labels list counts as empty, so no rows are shown before data is set.
        return labels == null ? 0 : labels.size();
    }

    @Override
    public Object getItem(int arg0) {
        return columns == null ? null : columns.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ChartColumnHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.chart_list_item, parent, false);
            holder = new ChartColumnHolder();
            holder.timeView = (TextView) view.findViewById(R.id.time);
            holder.valueView = (TextView) view.findViewById(R.id.value);
            view.setTag(holder);
        } else {
            holder = (ChartColumnHolder) view.getTag();
        }

        holder.timeView.setText(this.labels.get(position));
        holder.valueView.setText(formatColumnValues(this.columns.get(position)));

        return view;
    }

    /**
     * Joins the column's subcolumn values as integers separated by commas and drops the trailing
     * comma; values 3.7 and 12.0 give "3,12", and a column with no values gives an empty string.
     */
    private String formatColumnValues(Column column) {
        StringBuilder sb = new StringBuilder();
        for (SubcolumnValue value : column.getValues()) {
            sb.append((int) value.getValue()).append(",");
        }

        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }

        return sb.toString();
    }

    static class ChartColumnHolder {
        TextView timeView;
        TextView valueView;
    }
}
