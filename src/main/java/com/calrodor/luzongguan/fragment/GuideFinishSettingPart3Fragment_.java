/*
 * Binds a failure screen's title tip to GuideFinishSettingPart3Fragment, routes its next button to
 * onConfirmClick, then calls initViews. onCreate registers the fragment on its own notifier, and
 * onCreateView supplies the layout. onViewCreated then makes the notifier call onViewChanged.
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

public final class GuideFinishSettingPart3Fragment_
        extends GuideFinishSettingPart3Fragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while creating attach to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // Registration has to happen while onViewChangedNotifier_ is current, hence its place
        // between the replaceNotifier calls.
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null after onDestroyView, which makes the null check on connectedButton skip the
        // wiring.
        return ((this.contentView_ == null) ? null : this.contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            // Inflated only if the superclass returned no view. Attaching to container is left to
            // the framework.
            this.contentView_ = inflater.inflate(R.layout.fragment_guide_finish_setting_failure, container, false);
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
        titleTip = (TextView) hasViews.internalFindViewById(R.id.title_tip);
        // The button is looked up by R.id.btn_next but handled by onConfirmClick, and it is not
        // kept in a field.
        View connectedButton = hasViews.internalFindViewById(R.id.btn_next);
        if (connectedButton != null) {
            connectedButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GuideFinishSettingPart3Fragment_.this.onConfirmClick();
                }
            });
        }
        // Runs after titleTip is assigned and the click is wired.
        initViews();
    }
}
