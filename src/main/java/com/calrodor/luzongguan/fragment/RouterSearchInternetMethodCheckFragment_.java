/*
 * Adds view handling to RouterSearchInternetMethodCheckFragment. onCreate registers the fragment
 * as a listener on its own OnViewChangedNotifier. onCreateView keeps the superclass view or
 * inflates fragment_router_search_internet_method_layout. onViewCreated fires the notifier, and
 * onViewChanged only calls initPresenter, since no buttons are bound. rootView is cleared in
 * onDestroyView, ending view lookups.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.calrodor.luzongguan.R;

public final class RouterSearchInternetMethodCheckFragment_ extends RouterSearchInternetMethodCheckFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View rootView;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Registration happens while this notifier is current so the listener attaches to it. The
        // displaced notifier is then put back to limit the swap to this call.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        registerNotifier(bundle);
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A lookup before onCreateView or after onDestroyView yields null.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.rootView = super.onCreateView(inflater, container, bundle);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_router_search_internet_method_layout, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Set to null ahead of the superclass teardown so no stale view can be found during it.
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
        // The only work done when the view is ready; it repeats on each new view.
        initPresenter();
    }
}
