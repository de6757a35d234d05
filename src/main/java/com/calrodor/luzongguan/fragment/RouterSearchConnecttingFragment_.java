/*
 * Adds view handling to RouterSearchConnecttingFragment. onCreate registers the fragment on its
 * own OnViewChangedNotifier. onCreateView stores the superclass view or inflates
 * fragment_router_search_connectting. onViewCreated fires the notifier, and onViewChanged binds no
 * buttons here and only calls initPresenter. rootView is nulled in onDestroyView so lookups stop
 * once the view is gone.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.calrodor.luzongguan.R;

public final class RouterSearchConnecttingFragment_ extends RouterSearchConnecttingFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View rootView;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Keeping this notifier current during registration attaches the listener to it. Restoring
        // the previous one stops other components' registrations from landing here.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        registerNotifier(bundle);
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No root view means null, which also covers calls made after onDestroyView.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.rootView = super.onCreateView(inflater, container, bundle);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_router_search_connectting, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Reset before the superclass teardown so the destroyed hierarchy is no longer reachable
        // through internalFindViewById.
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
        // The view-change callback's only work is presenter setup, so initPresenter runs once per
        // created view.
        initPresenter();
    }
}
