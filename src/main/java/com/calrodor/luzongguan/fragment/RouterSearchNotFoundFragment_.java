/*
 * Adds view handling to RouterSearchNotFoundFragment. onCreate registers the fragment as a
 * listener on its own OnViewChangedNotifier. onCreateView stores the superclass view or inflates
 * fragment_router_not_found. onViewCreated fires the notifier, and onViewChanged wires the
 * open-router and retry buttons to onClick3 before calling initPresenter. Lookups go through
 * rootView, which is set on view creation and nulled on view destruction.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import com.calrodor.luzongguan.R;

public final class RouterSearchNotFoundFragment_ extends RouterSearchNotFoundFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View rootView;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Registration must happen while this notifier is current to attach the listener to it.
        // Swapping the old one back keeps the change confined to this call.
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
            // Inflated without attaching, and only when the superclass returned no view.
            this.rootView = inflater.inflate(R.layout.fragment_router_not_found, container, false);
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
        // Both buttons forward the clicked view to onClick3, so one method receives the
        // open-router and retry clicks. A missing id leaves that button without a listener.
        View view_btn_open_router = hasViews.internalFindViewById(R.id.btn_open_router);
        if (view_btn_open_router != null) {
            view_btn_open_router.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchNotFoundFragment_.this.onClick3(view);
                }
            });
        }
        View view_btn_retry = hasViews.internalFindViewById(R.id.btn_retry);
        if (view_btn_retry != null) {
            view_btn_retry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchNotFoundFragment_.this.onClick3(view);
                }
            });
        }
        // Runs after both listeners are attached, and again each time the view is recreated.
        initPresenter();
    }
}
