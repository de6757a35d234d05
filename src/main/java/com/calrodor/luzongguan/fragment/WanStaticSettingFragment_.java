package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrodor.luzongguan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds view lookup and a view-ready hook on top of WanStaticSettingFragment. No click listeners
 * are bound here.
 */
public final class WanStaticSettingFragment_ 
		    extends WanStaticSettingFragment 
		    implements HasViews, OnViewChangedListener {

        private View rootView;
        private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

        @Override
        public void a(Bundle savedInstanceState) {
                // Swaps in this instance's notifier so the registration attaches to it, then
                // restores the previous one.
                OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
                registerViewChangedListener(savedInstanceState);
                super.a(savedInstanceState);
                OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public View findViewById(int id) {
                // Returns null before the view exists and after e().
                return (rootView == null? null:rootView.findViewById(id));
        }

        @Override
        public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          rootView = super.a(inflater, container, savedInstanceState);
          // Inflates the layout only when the superclass returns null.
          if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_wan_setting_static, container, false);
          }
          return rootView;
        }

        @Override
        public void e() {
                rootView = null;
                super.e();
        }

        private void registerViewChangedListener(Bundle savedInstanceState) {
                OnViewChangedNotifier.registerOnViewChangedListener(this);
        }

        @Override
        public void a(View view, Bundle savedInstanceState) {
                super.a(view, savedInstanceState);
                viewChangedNotifier_.notifyViewChanged(this);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
                // Reached only through notifyViewChanged after super.a, so the view already
                // exists.
                initPresenter();
        }

}
