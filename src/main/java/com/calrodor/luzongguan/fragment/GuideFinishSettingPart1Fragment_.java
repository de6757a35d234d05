/*
 * Binds the wifi and admin-password settings form to fields of GuideFinishSettingPart1Fragment. It
 * routes the submit button, the free-wifi row, the SSID detail button and the use-to-admin row to
 * their handlers. onCreate registers the fragment on its own notifier, onCreateView supplies the
 * layout, and onViewCreated triggers onViewChanged. That method fills ten fields, attaches the
 * listeners and then calls setupViews. Views are found only while contentView_ is set, between
 * onCreateView and onDestroyView.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.CustomSecurityLevel;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuideFinishSettingPart1Fragment_
        extends GuideFinishSettingPart1Fragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while creating attach to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // The registration goes to onViewChangedNotifier_ because replaceNotifier has just made it
        // current. Restoring previousNotifier afterwards keeps later fragments from registering on
        // this one.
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
            // Used only when the superclass builds no view. attachToRoot is false, leaving the
            // attaching to the fragment framework.
            this.contentView_ = inflater.inflate(R.layout.fragment_guide_finish_setting, container, false);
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
        // contentView_ is already set at this point, so the lookups in onViewChanged see the
        // inflated layout.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        openFreeWifiLayout = (ViewGroup) hasViews.internalFindViewById(R.id.open_freewifi_layout);
        useToAdmin = (AppCompatCheckBox) hasViews.internalFindViewById(R.id.use_to_admin);
        useToAdminLayout = (ViewGroup) hasViews.internalFindViewById(R.id.use_to_admin_layout);
        wifiPasswordInput = (CustomPasswordWidget) hasViews.internalFindViewById(R.id.et_wifi_password);
        adminPasswordInput = (CustomPasswordWidget) hasViews.internalFindViewById(R.id.et_admin_password);
        ssidInput = (EditText) hasViews.internalFindViewById(R.id.et_ssid);
        adminPasswordLayout = (LinearLayout) hasViews.internalFindViewById(R.id.admin_password_layout);
        openFreeWifi = (AppCompatCheckBox) hasViews.internalFindViewById(R.id.open_freewifi);
        adminPasswordLevel = (CustomSecurityLevel) hasViews.internalFindViewById(R.id.admin_password_level);
        wifiPasswordLevel = (CustomSecurityLevel) hasViews.internalFindViewById(R.id.wifi_password_level);
        // Not stored in a field; the listener holds the only reference this class keeps.
        View settingButton = hasViews.internalFindViewById(R.id.step_one_submit);
        if (settingButton != null) {
            settingButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GuideFinishSettingPart1Fragment_.this.onNextClick();
                }
            });
        }
        // The listener sits on the row layout, and the openFreeWifi check box itself gets no
        // listener here.
        if (openFreeWifiLayout != null) {
            openFreeWifiLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GuideFinishSettingPart1Fragment_.this.toggleOpenFreeWifi();
                }
            });
        }
        View showDetailButton = hasViews.internalFindViewById(R.id.open_ssid_dialog);
        if (showDetailButton != null) {
            showDetailButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GuideFinishSettingPart1Fragment_.this.showSsidDialog();
                }
            });
        }
        // As with the free-wifi row, the click is taken on useToAdminLayout, and the useToAdmin
        // check box gets no listener here.
        if (useToAdminLayout != null) {
            useToAdminLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GuideFinishSettingPart1Fragment_.this.toggleUseToAdmin();
                }
            });
        }
        // Runs after all ten fields are assigned and the listeners are attached. Any field whose
        // id is missing from the layout is null at this point.
        setupViews();
    }
}
