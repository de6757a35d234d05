/*
 * Adds layout inflation, view lookup and click wiring to RouterWanHelpStep2Fragment. onCreate
 * temporarily installs this instance's notifier and registers the fragment with it. onViewCreated
 * then fires the notifier so onViewChanged can bind listeners on the stored root view. Clicks on
 * the two views found are passed to the inherited onClick(View). No other setup runs in that pass.
 */
package com.calrodor.luzongguan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.calrodor.luzongguan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RouterWanHelpStep2Fragment_ 
		    extends RouterWanHelpStep2Fragment 
		    implements HasViews, OnViewChangedListener {

        /**
         * View from onCreateView; it stays set only until onDestroyView and is the root for every
         * lookup.
         */
        private View rootView;
        /**
         * Per-instance notifier that holds this fragment's registration and is fired from
         * onViewCreated.
         */
        private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

        @Override
        public void onCreate(Bundle savedInstanceState) {
                // Swaps this instance's notifier in, so the registration that follows goes to it
                // rather than to whichever notifier was current before.
                OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
                registerViewChangedListener(savedInstanceState);
                super.onCreate(savedInstanceState);
                // Restores the previous notifier once super.onCreate has run.
                OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
                // Returns null before the view exists and after onDestroyView() clears it.
                return (rootView == null? null:rootView.findViewById(id));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          // A non-null view from the superclass is used as is; otherwise the layout is inflated
          // with attachToRoot false, leaving attachment to the host.
          rootView = super.onCreateView(inflater, container, savedInstanceState);
          if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_router_wan_error_help_step2, container, false);
          }
          return rootView;
        }

        @Override
        public void onDestroyView() {
                // Cleared before super.onDestroyView so any lookup from here on returns null
                // instead of touching a destroyed view.
                rootView = null;
                super.onDestroyView();
        }

        private void registerViewChangedListener(Bundle savedInstanceState) {
                // Registers with the notifier that is current at call time, which is
                // viewChangedNotifier_ only because onCreate swapped it in.
                OnViewChangedNotifier.registerOnViewChangedListener(this);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                // Runs after super.onViewCreated, so the listeners are bound once the view is ready.
                viewChangedNotifier_.notifyViewChanged(this);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
                // Lookups that return null are skipped. Both found views forward to the same
                // onClick(View), which receives the clicked view to distinguish them.
                View view_btn_ignore = hasViews.internalFindViewById(R.id.btn_ignore);
                if (view_btn_ignore!= null) {
                      view_btn_ignore.setOnClickListener(new OnClickListener() {

                              @Override
                              public void onClick(View view) {
                                        RouterWanHelpStep2Fragment_.this.onClick(view);
                                  }

                          }
                      );
                }
                View view_btn_next = hasViews.internalFindViewById(R.id.btn_next);
                if (view_btn_next!= null) {
                      view_btn_next.setOnClickListener(new OnClickListener() {

                              @Override
                              public void onClick(View view) {
                                        RouterWanHelpStep2Fragment_.this.onClick(view);
                                  }

                          }
                      );
                }
        }

}
