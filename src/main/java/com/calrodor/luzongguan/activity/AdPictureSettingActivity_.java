/*
 * Adds layout inflation, view binding and click wiring on top of AdPictureSettingActivity, and
 * provides a builder that launches this screen. onCreate installs this activity's own notifier and
 * registers the activity as its listener. It then runs the superclass onCreate, restores the
 * previous notifier and inflates act_ad_picture_setting. Inflating fires the notifier, so
 * onViewChanged fills 17 inherited fields, attaches one listener per clickable view forwarding to
 * viewClick, and finally calls init(). The static intent methods return an IntentBuilder_ that
 * starts this activity from a Context, a framework Fragment or a support Fragment.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.luzongguan.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The activity is both the source of views (HasViews) and the listener it notifies
 * (OnViewChangedListener). The superclass supplies the fields and the viewClick and init methods
 * used here.
 */
public final class AdPictureSettingActivity_
    extends AdPictureSettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each activity instance has its own notifier. Only listeners registered while it is the
     * installed notifier in onCreate receive its view-changed calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed before init_ and super.onCreate, so registrations made during
        // them attach to this activity rather than to whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps registrations made after this onCreate off this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after super.onCreate, so the inherited fields are bound, and init() is run,
        // only once the superclass's onCreate has returned.
        setContentView(R.layout.act_ad_picture_setting);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is installed at this moment, which onCreate has just
        // set to onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every overload notifies after changing content. Each call therefore runs onViewChanged
        // again, which rebinds all fields, reattaches the listeners and calls init() once more.
        super.setContentView(layoutResID);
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

    /**
     * Choose the overload that matches the caller: a builder made from a fragment lets
     * startForResult deliver the result to that fragment instead of its activity.
     */
    public static AdPictureSettingActivity_.IntentBuilder_ intent(Context context) {
        return new AdPictureSettingActivity_.IntentBuilder_(context);
    }

    public static AdPictureSettingActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AdPictureSettingActivity_.IntentBuilder_(fragment);
    }

    public static AdPictureSettingActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new AdPictureSettingActivity_.IntentBuilder_(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This applies only on releases older than ECLAIR. A first back press (repeat count 0) is
        // turned into onBackPressed, and the event is still passed to super.onKeyDown. On newer
        // releases the method only forwards.
        if ((android.os.Build.VERSION.SDK_INT< android.os.Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's assignment decides the type. An id that names a
        // different view class fails with ClassCastException at the caller, not here.
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout has no view with that id. The field then stays
        // null, and the matching null check below skips its listener.
        s2p3 = ((ImageView) hasViews.internalFindViewById(R.id.s2_p3));
        toolBar = ((Toolbar) hasViews.internalFindViewById(R.id.tool_bar));
        s2d2 = ((ImageView) hasViews.internalFindViewById(R.id.s2_d2));
        s1p3 = ((ImageView) hasViews.internalFindViewById(R.id.s1_p3));
        nav = ((ViewGroup) hasViews.internalFindViewById(R.id.nav));
        btnUpload = ((Button) hasViews.internalFindViewById(R.id.btn_upload));
        s1d3 = ((ImageView) hasViews.internalFindViewById(R.id.s1_d3));
        s1p2 = ((ImageView) hasViews.internalFindViewById(R.id.s1_p2));
        s2d1 = ((ImageView) hasViews.internalFindViewById(R.id.s2_d1));
        s1d1 = ((ImageView) hasViews.internalFindViewById(R.id.s1_d1));
        s2p2 = ((ImageView) hasViews.internalFindViewById(R.id.s2_p2));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        btnPreview = ((Button) hasViews.internalFindViewById(R.id.btn_preview));
        s2d3 = ((ImageView) hasViews.internalFindViewById(R.id.s2_d3));
        s2p1 = ((ImageView) hasViews.internalFindViewById(R.id.s2_p1));
        s1d2 = ((ImageView) hasViews.internalFindViewById(R.id.s1_d2));
        s1p1 = ((ImageView) hasViews.internalFindViewById(R.id.s1_p1));
        // All 14 clickable views (12 image views and both buttons) share viewClick, which receives
        // the clicked view and must tell them apart itself. title, toolBar and nav get no
        // listener.
        if (s1p1!= null) {
            s1p1 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdPictureSettingActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (s1p2!= null) {
            s1p2 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdPictureSettingActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (s1p3!= null) {
            s1p3 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdPictureSettingActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (s1d1!= null) {
            s1d1 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdPictureSettingActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (s1d2!= null) {
            s1d2 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdPictureSettingActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (s1d3!= null) {
            s1d3 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdPictureSettingActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (s2p1!= null) {
            s2p1 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdPictureSettingActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (s2p2!= null) {
            s2p2 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdPictureSettingActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (s2p3!= null) {
            s2p3 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdPictureSettingActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (s2d1!= null) {
            s2d1 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdPictureSettingActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (s2d2!= null) {
            s2d2 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdPictureSettingActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (s2d3!= null) {
            s2d3 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdPictureSettingActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (btnPreview!= null) {
            btnPreview .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdPictureSettingActivity_.this.viewClick(view);
                }

            }
            );
        }
        if (btnUpload!= null) {
            btnUpload .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdPictureSettingActivity_.this.viewClick(view);
                }

            }
            );
        }
        // init() runs only after every field is assigned and every listener attached, so it sees
        // the views of the current layout.
        init();
    }

    /**
     * Holds an Intent targeting AdPictureSettingActivity_ and chooses how to launch it based on
     * what the builder was created from.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AdPictureSettingActivity_.IntentBuilder_>
    {

        /**
         * Each fragment constructor sets only its matching field; the Context constructor leaves
         * both null.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AdPictureSettingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment needs to be
            // attached when intent(fragment) is called.
            super(fragment.getActivity(), AdPictureSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AdPictureSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of precedence: support fragment, then framework fragment, then an Activity
            // context, then any other context. For example, a builder made from a Service context
            // reaches the last branch, where requestCode is ignored and no result comes back.
            if (fragmentSupport_!= null) {
                // No lastOptions are passed on this path, so options set on the builder do not
                // reach a support-fragment launch.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Framework fragments take options only from JELLY_BEAN on; older releases
                    // launch without them.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat decides for the running release whether lastOptions can
                        // be passed along.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            // A context that is not an Activity cannot receive a result, so this
                            // is a plain start.
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The returned starter wraps the same context for calls made after the launch.
            return new PostActivityStarter(context);
        }

    }

}
