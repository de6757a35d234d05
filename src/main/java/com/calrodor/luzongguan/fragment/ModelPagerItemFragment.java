package com.calrodor.luzongguan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.adapter.ModelImageAdapter;
import com.calrodor.luzongguan.activity.ModelSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity and model ids are passed through the constructor, so the ValidFragment check is
 * suppressed. The ids are also kept in the arguments, from which a fragment that the system
 * recreates with the no-argument constructor reads them.
 */
@SuppressLint("ValidFragment")
public class ModelPagerItemFragment extends Fragment {
    private Activity activity;
    private ModelImageAdapter adapter;
    private GridView gridView;
    private List<Integer> models = new ArrayList<>();

    public ModelPagerItemFragment() {
    }

    public ModelPagerItemFragment(Activity activity, List<Integer> models) {
        this.activity = activity;
        this.models = models;
        Bundle arguments = new Bundle();
        arguments.putIntegerArrayList("models", new ArrayList<>(models));
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.model_pager_item, container, false);
        gridView = (GridView) view.findViewById(R.id.model_item_grid);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null && getArguments() != null) {
            activity = getActivity();
            models = getArguments().getIntegerArrayList("models");
        }
        // Without an activity, the grid gets no adapter and clicks do nothing. gridView must
        // already be set by onCreateView(), or setAdapter fails.
        if (activity != null) {
            adapter = new ModelImageAdapter(activity);
            adapter.setModelIds(models);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The position indexes models, the same list given to the adapter. The activity
                // must be a ModelSelectActivity, or the cast throws.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((ModelSelectActivity) activity).renderImage(models.get(position));
                }
            });
        }
    }
}
