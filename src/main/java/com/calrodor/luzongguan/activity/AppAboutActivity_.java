/*
 * Adds layout inflation, click wiring and a launch builder on top of AppAboutActivity. onCreate
 * installs this activity's own notifier, registers the activity as its listener and runs the
 * superclass onCreate. It then restores the previous notifier and inflates act_app_about.
 * Inflation fires the notifier, so onViewChanged attaches a listener that calls checkAppVersion()
 * when cell_app_version is clicked, and then calls init(). The static intent methods return an
 * IntentBuilder_ that starts this activity from a Context or from either kind of Fragment.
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
 * The activity provides its views and listens to its own notifier. checkAppVersion and init come
 * from the superclass.
 */
public final class AppAboutActivity_
    extends AppAboutActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With this instance's notifier installed, the init_ registration and any made during
        // super.onCreate target this activity. The previous notifier is restored immediately
        // after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here, after super.onCreate, is what triggers onViewChanged and then init().
        setContentView(R.layout.act_app_about);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change notifies again, so the click listener is reattached and init()
        // repeats.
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

    public static AppAboutActivity_.IntentBuilder_ intent(Context context) {
        return new AppAboutActivity_.IntentBuilder_(context);
    }

    public static AppAboutActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AppAboutActivity_.IntentBuilder_(fragment);
    }

    public static AppAboutActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new AppAboutActivity_.IntentBuilder_(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On releases older than ECLAIR, a non-repeated back press is turned into onBackPressed.
        // The event is still handed to super.onKeyDown.
        if ((android.os.Build.VERSION.SDK_INT< android.os.Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; the caller's assignment determines the type.
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view;
        // The clickable cell is only looked up, not stored. A layout without this id gets no
        // listener.
        view = hasViews.internalFindViewById(R.id.cell_app_version);
        if (view!= null) {
            view.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The click carries no view argument; it simply triggers checkAppVersion.
                    AppAboutActivity_.this.checkAppVersion();
                }

            }
            );
        }
        // init() runs after the wiring attempt, even when the cell is missing.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AppAboutActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AppAboutActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached so that getActivity() can supply the launch context.
            super(fragment.getActivity(), AppAboutActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AppAboutActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: support fragment (options dropped), framework fragment (options from
            // JELLY_BEAN on), Activity context through ActivityCompat, and finally any other
            // context, which starts the activity without delivering a result.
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
            // The result wraps the builder's context for calls made after the launch.
            return new PostActivityStarter(context);
        }

    }

}
