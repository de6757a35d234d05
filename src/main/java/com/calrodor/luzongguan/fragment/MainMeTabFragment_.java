/*
 * Binds the account tab's menu cells, status texts and tip layer to fields of MainMeTabFragment
 * and sends every click to one onMenuClick handler. onCreate registers the fragment on its own
 * notifier, and onCreateView supplies the layout. onViewCreated then makes the notifier call
 * onViewChanged. That method only assigns nine fields and attaches nine listeners; it calls no
 * setup method afterwards.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainMeTabFragment_
        extends MainMeTabFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while creating attach to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // Registers with onViewChangedNotifier_ because replaceNotifier has just made it current.
        // super.onCreate also runs under that notifier, and previousNotifier is restored last.
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups are scoped to this fragment's own layout rather than the activity, so ids shared
        // with other screens do not clash.
        return ((this.contentView_ == null) ? null : this.contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            // Used only when super.onCreateView returns null. attachToRoot is false because the
            // framework attaches the returned view.
            this.contentView_ = inflater.inflate(R.layout.fragment_main_me, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        // After this, internalFindViewById returns null until the next onCreateView.
        this.contentView_ = null;
        super.onDestroyView();
    }

    private void injectViews(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so contentView_ is set and every lookup in onViewChanged
        // can succeed.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No cast is needed because the generic internalFindViewById infers the field's own type.
        newVersionBadge = hasViews.internalFindViewById(R.id.has_new_version);
        updatePasswordCell = (ViewGroup) hasViews.internalFindViewById(R.id.cell_update_password);
        userGroupTip = (TextView) hasViews.internalFindViewById(R.id.user_group_tip);
        loginAccountCell = (ViewGroup) hasViews.internalFindViewById(R.id.cell_login_account);
        messagePushCell = (ViewGroup) hasViews.internalFindViewById(R.id.cell_message_push);
        tipLayer = (ViewGroup) hasViews.internalFindViewById(R.id.tip_layer);
        pushStatus = (TextView) hasViews.internalFindViewById(R.id.push_status);
        registAccountCell = (ViewGroup) hasViews.internalFindViewById(R.id.cell_regist_account);
        unbindCell = (ViewGroup) hasViews.internalFindViewById(R.id.cell_unbind);
        // Each listener passes the clicked view to onMenuClick, so that method has to tell the
        // nine sources apart from the view it receives.
        if (messagePushCell != null) {
            messagePushCell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainMeTabFragment_.this.onMenuClick(view);
                }
            });
        }
        // Cells that need no field are looked up into locals; their listeners hold the only
        // reference this class keeps.
        View aboutUsCell = hasViews.internalFindViewById(R.id.cell_about_us);
        if (aboutUsCell != null) {
            aboutUsCell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainMeTabFragment_.this.onMenuClick(view);
                }
            });
        }
        View feedbackCell = hasViews.internalFindViewById(R.id.cell_feedback);
        if (feedbackCell != null) {
            feedbackCell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainMeTabFragment_.this.onMenuClick(view);
                }
            });
        }
        // registAccountCell, loginAccountCell, updatePasswordCell and unbindCell are kept in
        // fields as well as wired, which lets the superclass reach them after binding.
        if (registAccountCell != null) {
            registAccountCell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainMeTabFragment_.this.onMenuClick(view);
                }
            });
        }
        if (loginAccountCell != null) {
            loginAccountCell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainMeTabFragment_.this.onMenuClick(view);
                }
            });
        }
        if (updatePasswordCell != null) {
            updatePasswordCell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainMeTabFragment_.this.onMenuClick(view);
                }
            });
        }
        if (unbindCell != null) {
            unbindCell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainMeTabFragment_.this.onMenuClick(view);
                }
            });
        }
        View scanLoginCell = hasViews.internalFindViewById(R.id.cell_scan_login);
        if (scanLoginCell != null) {
            scanLoginCell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainMeTabFragment_.this.onMenuClick(view);
                }
            });
        }
        // The logout button shares onMenuClick with the menu cells, so logging out goes through
        // the same dispatch as the menu entries.
        View logoutButton = hasViews.internalFindViewById(R.id.btn_logout);
        if (logoutButton != null) {
            logoutButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainMeTabFragment_.this.onMenuClick(view);
                }
            });
        }
    }
}
