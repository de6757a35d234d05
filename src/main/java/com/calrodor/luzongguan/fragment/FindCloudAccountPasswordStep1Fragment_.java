/*
 * Binds a phone-entry screen's views to fields of FindCloudAccountPasswordStep1Fragment and routes
 * its next button to onNextClick. onCreate registers this fragment on its own notifier, and
 * onCreateView supplies the layout. onViewCreated then fires the notifier, so onViewChanged looks
 * up the error tip, phone input and next button, wires the click and calls initViews. Every lookup
 * depends on contentView_, which is only set from onCreateView until onDestroyView.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodor.luzongguan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FindCloudAccountPasswordStep1Fragment_
        extends FindCloudAccountPasswordStep1Fragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while creating attach to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // Registering before super.onCreate puts this listener on onViewChangedNotifier_ while
        // that notifier is current. Restoring previousNotifier afterwards keeps later
        // registrations off this fragment.
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null once the view is gone, so the null checks in onViewChanged skip wiring
        // instead of throwing.
        return ((this.contentView_ == null) ? null : this.contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            // Inflated only when the superclass supplied no view. attachToRoot is false because
            // the fragment framework adds the returned view to container itself.
            this.contentView_ = inflater.inflate(R.layout.fragment_find_cloud_account_password_part_1, container, false);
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
        // Fires after super.onViewCreated, when contentView_ is set, so each lookup in
        // onViewChanged can find its view.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        errorTip = (TextView) hasViews.internalFindViewById(R.id.error_tip);
        phoneInput = (EditText) hasViews.internalFindViewById(R.id.phone);
        nextButton = (Button) hasViews.internalFindViewById(R.id.btn_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FindCloudAccountPasswordStep1Fragment_.this.onNextClick();
                }
            });
        }
        initViews();
    }
}
