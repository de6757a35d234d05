/*
 * Adds view handling to RouterSearchAutoCheckDhcpFragment. In onCreate the fragment registers
 * itself with its own OnViewChangedNotifier. onCreateView stores the root view, inflating
 * fragment_router_search_autocheck_dhcp if the superclass returns none. onViewCreated fires the
 * notifier, and onViewChanged binds the next, retry, ignore, dial and manual-setting buttons to
 * one handler, onButtonClick, before calling initPresenter. The rootView field links these steps:
 * internalFindViewById searches only it, so lookups work from onCreateView until onDestroyView
 * clears it.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import com.calrodor.luzongguan.R;

public final class RouterSearchAutoCheckDhcpFragment_ extends RouterSearchAutoCheckDhcpFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View rootView;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The swap has to bracket registerNotifier: registering while this notifier is current
        // attaches the listener to it, and putting the previous notifier back keeps later
        // registrations by other components off this fragment.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        registerNotifier(bundle);
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null, not an exception, when there is no root view (before onCreateView or after
        // onDestroyView) or the id is not in the layout; onViewChanged null-checks each result.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.rootView = super.onCreateView(inflater, container, bundle);
        // A non-null view from the superclass is kept as is. Only when it returns null is the
        // layout inflated, with attachToRoot false because the fragment manager adds the returned
        // view to the container itself.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_router_search_autocheck_dhcp, container, false);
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
        // Calls the listeners registered in onCreate on this fragment's notifier. Here that is the
        // fragment itself, so onViewChanged runs with this as the source whose
        // internalFindViewById searches rootView.
        this.viewChangedNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Each of the five buttons gets its own listener, but all of them pass the clicked view to
        // onButtonClick, so that one method receives every click on this screen. A button absent
        // from the layout is skipped without error.
        View view_btn_next = hasViews.internalFindViewById(R.id.btn_next);
        if (view_btn_next != null) {
            view_btn_next.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAutoCheckDhcpFragment_.this.onButtonClick(view);
                }
            });
        }
        View view_btn_retry = hasViews.internalFindViewById(R.id.btn_retry);
        if (view_btn_retry != null) {
            view_btn_retry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAutoCheckDhcpFragment_.this.onButtonClick(view);
                }
            });
        }
        View view_btn_ignore = hasViews.internalFindViewById(R.id.btn_ignore);
        if (view_btn_ignore != null) {
            view_btn_ignore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAutoCheckDhcpFragment_.this.onButtonClick(view);
                }
            });
        }
        View view_btn_dial = hasViews.internalFindViewById(R.id.btn_dial);
        if (view_btn_dial != null) {
            view_btn_dial.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAutoCheckDhcpFragment_.this.onButtonClick(view);
                }
            });
        }
        View view_btn_setting_by_hand = hasViews.internalFindViewById(R.id.btn_setting_by_hand);
        if (view_btn_setting_by_hand != null) {
            view_btn_setting_by_hand.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAutoCheckDhcpFragment_.this.onButtonClick(view);
                }
            });
        }
        initPresenter();
    }
}
