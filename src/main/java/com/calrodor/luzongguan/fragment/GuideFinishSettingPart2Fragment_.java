/*
 * Binds a settings-progress screen's text views, progress bar and gear image to fields of
 * GuideFinishSettingPart2Fragment, then starts the setting work once those views exist. onCreate
 * registers the fragment on its own notifier, and onCreateView supplies the layout. onViewCreated
 * triggers onViewChanged, which fills eight fields and calls startSetting. attemptConnect is
 * redirected so that the superclass version runs on a BackgroundExecutor thread instead of the
 * caller's thread.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrodor.luzongguan.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuideFinishSettingPart2Fragment_
        extends GuideFinishSettingPart2Fragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while creating attach to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // Sits between the two replaceNotifier calls so this fragment is registered on
        // onViewChangedNotifier_ and not on whatever notifier was current before.
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((this.contentView_ == null) ? null : this.contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            // Fallback layout, inflated only when super.onCreateView returns null and left for the
            // framework to attach.
            this.contentView_ = inflater.inflate(R.layout.fragment_guide_finish_setting_status, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        this.contentView_ = null;
        super.onDestroyView();
    }

    private void injectViews(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        securityText = (TextView) hasViews.internalFindViewById(R.id.tv_security);
        methodText = (TextView) hasViews.internalFindViewById(R.id.tv_method);
        wifiPasswordText = (TextView) hasViews.internalFindViewById(R.id.tv_wifi_password);
        loadingBar = (ProgressBar) hasViews.internalFindViewById(R.id.setting_loading_bar);
        ssidText = (TextView) hasViews.internalFindViewById(R.id.tv_ssid);
        adminPasswordText = (TextView) hasViews.internalFindViewById(R.id.tv_admin_password);
        gearImage = (ImageView) hasViews.internalFindViewById(R.id.gear);
        statusTip = (TextView) hasViews.internalFindViewById(R.id.status_tip);
        // Runs as soon as the views are bound, with no click needed, and again each time the view
        // is recreated.
        startSetting();
    }

    @Override
    public void attemptConnect() {
        // Returns at once. The superclass work runs later on a background thread, so callers
        // cannot rely on it having finished when this call returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GuideFinishSettingPart2Fragment_.super.attemptConnect();
                } catch (Throwable e) {
                    // A throwable on the worker thread is handed to the default uncaught handler.
                    // A failure therefore surfaces like an uncaught crash instead of being lost
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
