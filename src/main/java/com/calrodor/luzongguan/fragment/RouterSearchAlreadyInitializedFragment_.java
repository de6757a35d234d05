/*
 * Adds view handling to RouterSearchAlreadyInitializedFragment through the AndroidAnnotations
 * notifier API. onCreate registers this fragment as a listener on its own OnViewChangedNotifier.
 * onCreateView keeps the root view, inflating fragment_router_search_already_initialized when the
 * superclass supplies none. onViewCreated then fires the notifier, so onViewChanged can find the
 * factory-reset button, route its clicks to onResetClick and call initPresenter. rootView is the
 * shared state: it is set in onCreateView and cleared in onDestroyView, so view lookups succeed
 * only between those calls.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import com.calrodor.luzongguan.R;

public final class RouterSearchAlreadyInitializedFragment_ extends RouterSearchAlreadyInitializedFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View rootView;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // replaceNotifier makes this fragment's notifier the current one and returns the one it
        // displaced. registerNotifier has to run while it is current so the listener lands on this
        // fragment's notifier. The old notifier is restored afterwards so registrations made
        // elsewhere are not captured here.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        registerNotifier(bundle);
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.rootView = super.onCreateView(inflater, container, bundle);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_router_search_already_initialized, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so a lookup during or after teardown gets null
        // rather than a view from the discarded hierarchy.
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
        View view_btn_factory_reset = hasViews.internalFindViewById(R.id.btn_factory_reset);
        if (view_btn_factory_reset != null) {
            view_btn_factory_reset.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAlreadyInitializedFragment_.this.onResetClick(view);
                }
            });
        }
        // Runs after the listener is attached, and again on each new view, because onViewCreated
        // fires the notifier every time.
        initPresenter();
    }
}
