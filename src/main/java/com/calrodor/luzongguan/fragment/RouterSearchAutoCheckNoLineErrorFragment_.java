/*
 * Adds view handling to RouterSearchAutoCheckNoLineErrorFragment. onCreate registers the fragment
 * as a listener on its own OnViewChangedNotifier. onCreateView stores the root view, falling back
 * to inflating fragment_router_search_autocheck_error_no_line. onViewCreated fires the notifier,
 * and onViewChanged points the ignore and show-help buttons at onButtonClick before calling
 * initPresenter. Lookups depend on rootView, which exists only between onCreateView and
 * onDestroyView.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import com.calrodor.luzongguan.R;

public final class RouterSearchAutoCheckNoLineErrorFragment_ extends RouterSearchAutoCheckNoLineErrorFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View rootView;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The current notifier is swapped in around registration and the superclass onCreate, then
        // swapped back. Skipping the restore would leave later listener registrations elsewhere
        // attached to this fragment's notifier.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        registerNotifier(bundle);
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null covers both an id missing from the layout and a lookup made while no view exists.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.rootView = super.onCreateView(inflater, container, bundle);
        // Inflation is only a fallback when the superclass returns null; attachToRoot is false so
        // the fragment manager, not the inflater, adds the view to the container.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_router_search_autocheck_error_no_line, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        this.rootView = null;
        super.onDestroyView();
    }

    private void registerNotifier(Bundle bundle) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewChangedNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Both buttons share onButtonClick, which receives the clicked view. A missing button
        // leaves its click unbound without any error.
        View view_btn_ignore = hasViews.internalFindViewById(R.id.btn_ignore);
        if (view_btn_ignore != null) {
            view_btn_ignore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAutoCheckNoLineErrorFragment_.this.onButtonClick(view);
                }
            });
        }
        View view_btn_show_help = hasViews.internalFindViewById(R.id.btn_show_help);
        if (view_btn_show_help != null) {
            view_btn_show_help.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAutoCheckNoLineErrorFragment_.this.onButtonClick(view);
                }
            });
        }
        // Runs after listener binding and repeats whenever a new view is created.
        initPresenter();
    }
}
