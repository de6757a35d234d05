/*
 * Shows one image per resource id in modelIds, each row holding a single ImageView set through
 * AppUtil.setImageResource. setModelIds must be called before the adapter is attached, since
 * getCount and getItem read the list directly. It does not call notifyDataSetChanged, so after a
 * later change the caller has to refresh the view.
 */
package com.calrodor.luzongguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.List;

public class ModelImageAdapter extends BaseAdapter {

    private Context context;
    private List<Integer> modelIds;

    public ModelImageAdapter(Context context) {
        this.context = context;
    }

    public void setModelIds(List<Integer> modelIds) {
        this.modelIds = modelIds;
    }

    @Override
    public int getCount() {
        return modelIds.size();
    }

    @Override
    public Object getItem(int arg0) {
        return modelIds.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        ModelImageHolder holder;
        if (itemView == null) {
            holder = new ModelImageHolder();
            // The layout is inflated with a null parent, so layout parameters declared on the
            // item's root are not resolved against the containing list or grid.
            itemView = LayoutInflater.from(context).inflate(R.layout.model_item, null);
            holder.modelImage = (ImageView) itemView.findViewById(R.id.model_img);
            itemView.setTag(holder);
        } else {
            holder = (ModelImageHolder) itemView.getTag();
        }

        AppUtil.setImageResource(context, holder.modelImage, modelIds.get(position));

        return itemView;
    }

    static class ModelImageHolder {
        ImageView modelImage;
    }
}
