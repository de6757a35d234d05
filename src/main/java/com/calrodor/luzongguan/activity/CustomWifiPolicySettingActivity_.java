/*
 * Does the AndroidAnnotations wiring for the policy screen. It inflates the layout, binds the
 * annotated view fields and attaches click listeners that route to viewClick. Only after that does
 * it call the parent's init. A per-instance OnViewChangedNotifier links setContentView to
 * onViewChanged, and IntentBuilder_ starts the screen from a context or from either fragment type.
 * The parent alone has no code that binds its views, so this class is the one to launch.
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomWifiPolicySettingActivity_ extends CustomWifiPolicySettingActivity implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The instance notifier is made current while init_ registers this activity as a listener,
		// and afterwards the prior notifier is restored.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the content view fires notifyViewChanged, which runs onViewChanged to bind the
		// views and call init, so init runs after super.onCreate.
		setContentView(R.layout.act_custom_wifi_policy_setting);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	/**
	 * Each setContentView variant notifies the listeners, so views are bound again whenever the
	 * layout is replaced.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	public static IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
		return new IntentBuilder_(fragmentSupport);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before ECLAIR the framework did not turn the back key into onBackPressed, so it is done
		// here, for the first non-repeated press only.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ECLAIR) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast: a view of another type fails with ClassCastException at the caller's
		// assignment.
		return ((T) this.findViewById(id));
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Fields are bound before init() runs at the end, because initToolbar and initPageData use
		// toolBar, title and the two labels.
		offlinePolicy = ((TextView) hasViews.internalFindViewById(R.id.offline_policy));
		toolBar = ((Toolbar) hasViews.internalFindViewById(R.id.tool_bar));
		errorLayer = ((ViewGroup) hasViews.internalFindViewById(R.id.tip_layer));
		nav = ((ViewGroup) hasViews.internalFindViewById(R.id.nav));
		title = ((TextView) hasViews.internalFindViewById(R.id.title));
		authTime = ((TextView) hasViews.internalFindViewById(R.id.auth_time));
		// A listener is attached only to buttons found in the layout, and each one forwards to the
		// same viewClick switch.
		View view_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
		if (view_cancel != null) {
			view_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CustomWifiPolicySettingActivity_.this.viewClick(view);
				}
			});
		}
		View view_confirm = hasViews.internalFindViewById(R.id.btn_confirm);
		if (view_confirm != null) {
			view_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CustomWifiPolicySettingActivity_.this.viewClick(view);
				}
			});
		}
		View view_auth_time = hasViews.internalFindViewById(R.id.auth_time_selector);
		if (view_auth_time != null) {
			view_auth_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CustomWifiPolicySettingActivity_.this.viewClick(view);
				}
			});
		}
		View view_ad = hasViews.internalFindViewById(R.id.ad_setting);
		if (view_ad != null) {
			view_ad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CustomWifiPolicySettingActivity_.this.viewClick(view);
				}
			});
		}
		View view_offline  = hasViews.internalFindViewById(R.id.offline_policy_selector);
		if (view_offline != null) {
			view_offline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CustomWifiPolicySettingActivity_.this.viewClick(view);
				}
			});
		}
		init();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		/**
		 * At most one of these two is set, and it records which kind of fragment started the
		 * screen, so the result goes back to it.
		 */
		private Fragment fragment;
		private android.support.v4.app.Fragment fragmentSupport;

		public IntentBuilder_(Context context) {
			super(context, CustomWifiPolicySettingActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), CustomWifiPolicySettingActivity_.class);
			this.fragment = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), CustomWifiPolicySettingActivity_.class);
			this.fragmentSupport = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Launch precedence is support fragment, then platform fragment, then an Activity
			// context. A plain context can only call startActivity, so requestCode is dropped and
			// no result comes back. On JELLY_BEAN and later, lastOptions is passed wherever the
			// call accepts a Bundle.
			if (fragmentSupport != null) {
				fragmentSupport.startActivityForResult(intent, requestCode);
			} else {
				if (fragment != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						fragment.startActivityForResult(intent, requestCode, lastOptions);
					} else {
						fragment.startActivityForResult(intent, requestCode);
					}
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
					} else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							context.startActivity(intent, lastOptions);
						} else {
							context.startActivity(intent);
						}
					}
				}
			}
			// A starter wrapping the context is returned whichever branch launched the activity.
			return new PostActivityStarter(context);
		}

	}

}
