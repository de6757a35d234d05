/*
 * Adds layout inflation and a post-creation hook to WanPppoeSettingFragment. onCreate registers
 * the fragment with its own notifier while that notifier is temporarily current. onViewCreated
 * fires the notifier, and onViewChanged then calls initPresenter. No click listeners are bound
 * here.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrodor.luzongguan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WanPppoeSettingFragment_ 
		    extends WanPppoeSettingFragment 
		    implements HasViews, OnViewChangedListener {

        /**
         * Root view kept from onCreateView until onDestroyView.
         */
        private View rootView;
        /**
         * Per-instance notifier that receives the registration made in onCreate.
         */
        private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

        @Override
        public void onCreate(Bundle savedInstanceState) {
                // Installs this instance's notifier so the registration lands in it; the returned
                // previous notifier is restored after super.onCreate.
                OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
                registerViewChangedListener(savedInstanceState);
                super.onCreate(savedInstanceState);
                OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
                // Returns null before the view exists and after onDestroyView().
                return (rootView == null? null:rootView.findViewById(id));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          // Inflates the layout only when the superclass returns no view; attachToRoot is false
          // because the host attaches it.
          rootView = super.onCreateView(inflater, container, savedInstanceState);
          if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_wan_setting_pppoe, container, false);
          }
          return rootView;
        }

        @Override
        public void onDestroyView() {
                rootView = null;
                super.onDestroyView();
        }

        private void registerViewChangedListener(Bundle savedInstanceState) {
                OnViewChangedNotifier.registerOnViewChangedListener(this);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                // Fires once per view creation, so initPresenter runs again whenever the view is
                // rebuilt.
                viewChangedNotifier_.notifyViewChanged(this);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
                // Reached only through notifyViewChanged after super.onViewCreated, so the view already
                // exists.
                initPresenter();
        }

}
