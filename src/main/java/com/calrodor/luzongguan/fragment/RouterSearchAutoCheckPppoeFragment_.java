/*
 * Adds view handling to RouterSearchAutoCheckPppoeFragment. onCreate registers the fragment on its
 * own OnViewChangedNotifier. onCreateView stores the root view, inflating
 * fragment_router_search_autocheck_pppoe when the superclass returns none. onViewCreated fires the
 * notifier, and onViewChanged connects the next, retry, ignore, no-dial and manual-setting buttons
 * to the single handler onClick2, then calls initPresenter. internalFindViewById reads the
 * rootView field, so view lookups only succeed between onCreateView and onDestroyView.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import com.calrodor.luzongguan.R;

public final class RouterSearchAutoCheckPppoeFragment_ extends RouterSearchAutoCheckPppoeFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View rootView;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Registering while this fragment's notifier is current attaches the listener to it.
        // Reinstating the previous notifier afterwards confines the swap to this onCreate call.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        registerNotifier(bundle);
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null with no root view or an unknown id. The caller checks for null before
        // adding a listener.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.rootView = super.onCreateView(inflater, container, bundle);
        // The superclass view takes precedence; this layout is inflated, unattached, only when
        // none was returned.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_router_search_autocheck_pppoe, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass teardown so no lookup can reach the discarded view
        // hierarchy.
        this.rootView = null;
        super.onDestroyView();
    }

    private void registerNotifier(Bundle bundle) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on the listener registered in onCreate, which is this fragment,
        // once the superclass has processed the new view.
        this.viewChangedNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // All five listeners forward the clicked view to onClick2, so one method handles every
        // button on this screen. Any id not found in the layout is skipped.
        View view_btn_next = hasViews.internalFindViewById(R.id.btn_next);
        if (view_btn_next != null) {
            view_btn_next.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAutoCheckPppoeFragment_.this.onClick2(view);
                }
            });
        }
        View view_btn_retry = hasViews.internalFindViewById(R.id.btn_retry);
        if (view_btn_retry != null) {
            view_btn_retry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAutoCheckPppoeFragment_.this.onClick2(view);
                }
            });
        }
        View view_btn_ignore = hasViews.internalFindViewById(R.id.btn_ignore);
        if (view_btn_ignore != null) {
            view_btn_ignore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAutoCheckPppoeFragment_.this.onClick2(view);
                }
            });
        }
        View view_btn_no_dial = hasViews.internalFindViewById(R.id.btn_no_dial);
        if (view_btn_no_dial != null) {
            view_btn_no_dial.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAutoCheckPppoeFragment_.this.onClick2(view);
                }
            });
        }
        View view_btn_setting_by_hand = hasViews.internalFindViewById(R.id.btn_setting_by_hand);
        if (view_btn_setting_by_hand != null) {
            view_btn_setting_by_hand.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAutoCheckPppoeFragment_.this.onClick2(view);
                }
            });
        }
        // Runs after all listeners are in place and once more on each view recreation.
        initPresenter();
    }
}
