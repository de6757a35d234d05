/*
 * Adds view handling to RouterSearchLoadingFragment. onCreate registers the fragment on its own
 * OnViewChangedNotifier. onCreateView keeps the root view, inflating
 * fragment_router_search_searching_layout when the superclass provides none. onViewCreated
 * triggers onViewChanged, which only calls initPresenter. rootView lives from onCreateView until
 * onDestroyView, and internalFindViewById returns null outside that window.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.calrodor.luzongguan.R;

public final class RouterSearchLoadingFragment_ extends RouterSearchLoadingFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View rootView;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The previous notifier is saved and restored around registration so this fragment's
        // notifier is current only while its own listener is added.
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
            // Fallback only: a non-null superclass view is used unchanged. attachToRoot false
            // leaves attaching to the fragment manager.
            this.rootView = inflater.inflate(R.layout.fragment_router_search_searching_layout, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so that any lookup made during super.onDestroyView gets null.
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
        // Nothing is bound on this screen, so presenter setup is the whole response to a new view.
        initPresenter();
    }
}
