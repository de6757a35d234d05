/*
 * Adds view handling to RouterSearchAutoCheckErrorFragment. onCreate registers the fragment on its
 * own OnViewChangedNotifier. onCreateView keeps the superclass's view or inflates
 * fragment_router_search_autocheck_error. onViewCreated triggers onViewChanged, which routes the
 * retry, ignore and show-help buttons to onButtonClick with the clicked view and then calls
 * initPresenter. The rootView field, set on view creation and nulled on view destruction, bounds
 * when internalFindViewById can return anything.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import com.calrodor.luzongguan.R;

public final class RouterSearchAutoCheckErrorFragment_ extends RouterSearchAutoCheckErrorFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View rootView;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // This notifier is current only for the span of registerNotifier and super.onCreate.
        // Restoring the displaced one afterwards keeps unrelated listener registrations from
        // attaching to this fragment.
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
        // The fallback inflation happens only when the superclass supplies no view. attachToRoot
        // is false so the container does not receive the view twice.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_router_search_autocheck_error, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Nulling first means anything running inside super.onDestroyView that looks up views sees
        // null rather than the old hierarchy.
        this.rootView = null;
        super.onDestroyView();
    }

    private void registerNotifier(Bundle bundle) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier calls back into onViewChanged only after the superclass has handled the
        // view, so listeners are bound to the final view tree.
        this.viewChangedNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Lookups go through internalFindViewById above, so a missing id or an absent root view just skips
        // the listener.
        View view_btn_retry = hasViews.internalFindViewById(R.id.btn_retry);
        if (view_btn_retry != null) {
            view_btn_retry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAutoCheckErrorFragment_.this.onButtonClick(view);
                }
            });
        }
        View view_btn_ignore = hasViews.internalFindViewById(R.id.btn_ignore);
        if (view_btn_ignore != null) {
            view_btn_ignore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAutoCheckErrorFragment_.this.onButtonClick(view);
                }
            });
        }
        View view_btn_show_help = hasViews.internalFindViewById(R.id.btn_show_help);
        if (view_btn_show_help != null) {
            view_btn_show_help.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterSearchAutoCheckErrorFragment_.this.onButtonClick(view);
                }
            });
        }
        // Called once per created view, after all three listeners are set, so it runs again if the
        // view is rebuilt.
        initPresenter();
    }
}
