/*
 * Adds view handling to RouterSearchConnectFailureFragment. onCreate registers the fragment as a
 * listener on its own OnViewChangedNotifier. onCreateView keeps the superclass view or inflates
 * fragment_router_search_connect_failure. onViewCreated triggers onViewChanged, which binds the
 * retry button to onRetryClick and then calls initPresenter. The rootView field, set when the view
 * is created and nulled when it is destroyed, decides whether internalFindViewById finds anything.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import com.calrodor.luzongguan.R;

public final class RouterSearchConnectFailureFragment_ extends RouterSearchConnectFailureFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View rootView;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The swap covers registration and the superclass onCreate; the displaced notifier is
        // restored so the change stays confined to this call.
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
            // Used only when the superclass returns null. The view is not attached here because
            // the fragment manager adds it to the container.
            this.rootView = inflater.inflate(R.layout.fragment_router_search_connect_failure, container, false);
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
        // The retry click is handled by onRetryClick, which takes no argument, so the clicked view
        // is dropped. Without a retry button in the layout no listener is set.
        View view_btn_retry = hasViews.internalFindViewById(R.id.btn_retry);
        if (view_btn_retry != null) {
            view_btn_retry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchConnectFailureFragment_.this.onRetryClick();
                }
            });
        }
        // Runs after the retry listener is bound, and again for every new view.
        initPresenter();
    }
}
