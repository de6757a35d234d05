/*
 * Binds a verification-code screen's views to fields of FindCloudAccountPasswordStep2Fragment and
 * routes the next and resend buttons to onButtonClick. onCreate registers this fragment on its own
 * notifier, and onCreateView supplies the layout. onViewCreated then triggers onViewChanged, which
 * looks up five views, wires both clicks and calls initViews. updateCountdown and
 * resetResendButton are redirected through mainHandler, so the superclass versions run on the main
 * thread whatever thread calls them.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

public final class FindCloudAccountPasswordStep2Fragment_
        extends FindCloudAccountPasswordStep2Fragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper rather than the current thread's looper, so every post lands on the
     * UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while creating attach to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // Done before super.onCreate so the registration goes to onViewChangedNotifier_, which
        // replaceNotifier has just made current. The old notifier is put back afterwards.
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
            // Fallback layout, used only when the superclass returns no view. It is not attached
            // to container, because the framework does that itself.
            this.contentView_ = inflater.inflate(R.layout.fragment_find_cloud_account_password_part_2, container, false);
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
        errorTip = (TextView) hasViews.internalFindViewById(R.id.error_tip);
        tipView = (TextView) hasViews.internalFindViewById(R.id.tip);
        nextButton = (Button) hasViews.internalFindViewById(R.id.btn_next);
        verifyCodeInput = (EditText) hasViews.internalFindViewById(R.id.verify_code);
        resendButton = (Button) hasViews.internalFindViewById(R.id.btn_resend);
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both buttons share onButtonClick and pass the clicked view, so that method
                    // is where next and resend are told apart.
                    FindCloudAccountPasswordStep2Fragment_.this.onButtonClick(view);
                }
            });
        }
        if (resendButton != null) {
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FindCloudAccountPasswordStep2Fragment_.this.onButtonClick(view);
                }
            });
        }
        initViews();
    }

    @Override
    public void updateCountdown(final int seconds) {
        // Posting instead of calling directly means the superclass update happens later on the
        // main thread, not before this method returns. Calls from one thread run in the order they
        // were posted, so updates for 3, 2, 1 are applied in that order.
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        FindCloudAccountPasswordStep2Fragment_.super.updateCountdown(seconds);
                    }
                }
        );
    }

    @Override
    public void resetResendButton() {
        // Deferred the same way as updateCountdown. A reset posted after the last countdown update
        // from the same thread therefore runs after that update.
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        FindCloudAccountPasswordStep2Fragment_.super.resetResendButton();
                    }
                }
        );
    }
}
