/*
 * Adds layout inflation, click wiring and a launch builder on top of AdminPasswordUpdateActivity.
 * onCreate temporarily installs this activity's notifier, registers the activity with it and runs
 * the superclass onCreate. It then restores the previous notifier and inflates
 * act_update_admin_password. Inflation fires the notifier, so onViewChanged routes btn_save clicks
 * to viewClick and calls init(). The static intent methods return an IntentBuilder_ that launches
 * this screen from a Context, a framework Fragment or a support Fragment.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.calrodor.luzongguan.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The activity acts as both the view source and the listener notified about its views. viewClick
 * and init are inherited.
 */
public final class AdminPasswordUpdateActivity_
    extends AdminPasswordUpdateActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier makes listeners registered during init_ and super.onCreate
        // attach to this instance; the old notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This is called after super.onCreate, so init() runs only once the superclass's onCreate
        // has returned.
        setContentView(R.layout.act_update_admin_password);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The listener is notified on every content change, so a later setContentView call
        // reattaches the listener and runs init() again.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static AdminPasswordUpdateActivity_.IntentBuilder_ intent(Context context) {
        return new AdminPasswordUpdateActivity_.IntentBuilder_(context);
    }

    public static AdminPasswordUpdateActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AdminPasswordUpdateActivity_.IntentBuilder_(fragment);
    }

    public static AdminPasswordUpdateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new AdminPasswordUpdateActivity_.IntentBuilder_(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is special-cased only before ECLAIR, and only for the first press (repeat
        // count 0). The event then always reaches super.onKeyDown.
        if ((android.os.Build.VERSION.SDK_INT< android.os.Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The requested type is not checked here; a mismatch shows up as ClassCastException where
        // the result is assigned.
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view;
        // If the layout has no btn_save, the lookup returns null and no listener is set.
        view = hasViews.internalFindViewById(R.id.btn_save);
        if (view!= null) {
            view.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // viewClick receives the clicked view itself, so it can check which view was
                    // pressed.
                    AdminPasswordUpdateActivity_.this.viewClick(view);
                }

            }
            );
        }
        // init() is called last, after wiring is complete, whether or not the button was found.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AdminPasswordUpdateActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AdminPasswordUpdateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment should be attached
            // before building.
            super(fragment.getActivity(), AdminPasswordUpdateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AdminPasswordUpdateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch path is chosen in this order: support fragment (without lastOptions),
            // framework fragment (with options from JELLY_BEAN on), Activity context via
            // ActivityCompat, then a plain start for any other context, where requestCode has no
            // effect.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The starter returned here wraps the same context for calls made after the launch.
            return new PostActivityStarter(context);
        }

    }

}
