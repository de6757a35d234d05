/*
 * Binds a new-password screen's views to fields of FindCloudAccountPasswordStep3Fragment and
 * routes its finish button to onFinishClick. onCreate makes this fragment's notifier current while
 * registering itself, and onCreateView supplies the layout. onViewCreated then triggers
 * onViewChanged, which looks up the security-level widget, password widget, error tip and finish
 * button before calling init. Lookups only succeed between onCreateView and onDestroyView, while
 * contentView_ holds the hierarchy.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.CustomSecurityLevel;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FindCloudAccountPasswordStep3Fragment_
        extends FindCloudAccountPasswordStep3Fragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while creating attach to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // Must run while onViewChangedNotifier_ is the current notifier, which is why it sits
        // between the two replaceNotifier calls.
        injectViews(savedInstanceState);
        // super.onCreate also runs while this notifier is current, so any listener it registers is
        // notified alongside this fragment in onViewCreated.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this fragment's own content view. Outside that view's lifetime the result
        // is null, and the casts in onViewChanged pass the null through.
        return ((this.contentView_ == null) ? null : this.contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            // Inflated only when super.onCreateView yields null, so a view from the superclass
            // takes precedence. container supplies layout parameters without the view being
            // attached to it.
            this.contentView_ = inflater.inflate(R.layout.fragment_find_cloud_account_password_part_3, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference first lets the destroyed hierarchy be collected, and makes
        // internalFindViewById return null from here on.
        this.contentView_ = null;
        super.onDestroyView();
    }

    private void injectViews(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier calls onViewChanged on each listener registered while it was current during
        // onCreate.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        securityLevel = (CustomSecurityLevel) hasViews.internalFindViewById(R.id.password_level);
        passwordWidget = (CustomPasswordWidget) hasViews.internalFindViewById(R.id.password);
        errorTip = (TextView) hasViews.internalFindViewById(R.id.error_tip);
        finishButton = (Button) hasViews.internalFindViewById(R.id.btn_finish);
        if (finishButton != null) {
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FindCloudAccountPasswordStep3Fragment_.this.onFinishClick();
                }
            });
        }
        // init runs after all four fields are assigned and can rely on them being non-null
        // when the layout holds those ids.
        init();
    }
}
