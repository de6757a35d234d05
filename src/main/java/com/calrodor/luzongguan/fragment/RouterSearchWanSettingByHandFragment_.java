/*
 * Adds layout inflation, view lookup and click wiring for six buttons to
 * RouterSearchWanSettingByHandFragment. onCreate makes this instance's notifier current just long
 * enough to register the fragment as its listener, and onViewCreated fires that notifier once the
 * view exists. The onViewChanged pass that follows sends clicks on every button it finds to the
 * single inherited onClick(View) and finishes with initPresenter. rootView is the only view state,
 * and it is cleared in onDestroyView so that lookups outside the view's lifetime yield null.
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

public final class RouterSearchWanSettingByHandFragment_ 
		    extends RouterSearchWanSettingByHandFragment 
		    implements HasViews, OnViewChangedListener {

        /**
         * View from onCreateView, kept until onDestroyView; this is the only place
         * internalFindViewById searches.
         */
        private View rootView;
        /**
         * Notifier owned by this fragment; it receives the registration made in onCreate and is
         * fired from onViewCreated.
         */
        private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

        @Override
        public void onCreate(Bundle savedInstanceState) {
                // The static registration below goes to whichever notifier is current, so this
                // instance's notifier is swapped in first. The returned notifier is restored after
                // super.onCreate, so other instances keep their own.
                OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
                registerViewChangedListener(savedInstanceState);
                super.onCreate(savedInstanceState);
                OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
                // Yields null before the view is created and after onDestroyView(). That is why every lookup
                // in onViewChanged is checked for null.
                return (rootView == null? null:rootView.findViewById(id));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          // The superclass's view takes priority; the layout is inflated only when super returns
          // null. attachToRoot is false because the host attaches the returned view to the
          // container.
          rootView = super.onCreateView(inflater, container, savedInstanceState);
          if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_router_search_setting_by_hand, container, false);
          }
          return rootView;
        }

        @Override
        public void onDestroyView() {
                // Cleared before super.onDestroyView runs, so any lookup made from then on returns null
                // instead of a stale view.
                rootView = null;
                super.onDestroyView();
        }

        private void registerViewChangedListener(Bundle savedInstanceState) {
                // Adds this fragment as a listener of the current notifier, which onCreate has
                // just set to viewChangedNotifier_; outside that window it would register
                // elsewhere.
                OnViewChangedNotifier.registerOnViewChangedListener(this);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                // Fires onViewChanged only after super.onViewCreated returns, with this fragment as the view
                // source.
                viewChangedNotifier_.notifyViewChanged(this);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
                // Each button is looked up on its own and bound only if present, so a layout
                // missing any of these ids is skipped rather than failing.
                View view_btn_pppoe = hasViews.internalFindViewById(R.id.btn_pppoe);
                if (view_btn_pppoe!= null) {
                      // Each anonymous listener forwards to the fragment's one onClick(View); the
                      // view passed along is the button that was clicked, so the handler can
                      // branch on its id.
                      view_btn_pppoe.setOnClickListener(new OnClickListener() {

                              @Override
                              public void onClick(View view) {
                                        RouterSearchWanSettingByHandFragment_.this.onClick(view);
                                  }

                          }
                      );
                }
                View view_btn_dhcp = hasViews.internalFindViewById(R.id.btn_dhcp);
                if (view_btn_dhcp!= null) {
                      view_btn_dhcp.setOnClickListener(new OnClickListener() {

                              @Override
                              public void onClick(View view) {
                                        RouterSearchWanSettingByHandFragment_.this.onClick(view);
                                  }

                          }
                      );
                }
                View view_btn_static = hasViews.internalFindViewById(R.id.btn_static);
                if (view_btn_static!= null) {
                      view_btn_static.setOnClickListener(new OnClickListener() {

                              @Override
                              public void onClick(View view) {
                                        RouterSearchWanSettingByHandFragment_.this.onClick(view);
                                  }

                          }
                      );
                }
                // The remaining three buttons follow the same pattern: optional lookup, then
                // forward to onClick(View).
                View view_btn_next = hasViews.internalFindViewById(R.id.btn_next);
                if (view_btn_next!= null) {
                      view_btn_next.setOnClickListener(new OnClickListener() {

                              @Override
                              public void onClick(View view) {
                                        RouterSearchWanSettingByHandFragment_.this.onClick(view);
                                  }

                          }
                      );
                }
                View view_btn_retry = hasViews.internalFindViewById(R.id.btn_retry);
                if (view_btn_retry!= null) {
                      view_btn_retry.setOnClickListener(new OnClickListener() {

                              @Override
                              public void onClick(View view) {
                                        RouterSearchWanSettingByHandFragment_.this.onClick(view);
                                  }

                          }
                      );
                }
                View view_btn_ignore = hasViews.internalFindViewById(R.id.btn_ignore);
                if (view_btn_ignore!= null) {
                      view_btn_ignore.setOnClickListener(new OnClickListener() {

                              @Override
                              public void onClick(View view) {
                                        RouterSearchWanSettingByHandFragment_.this.onClick(view);
                                  }

                          }
                      );
                }
                // Called last, after all six listeners are attached, and again on each view
                // recreation because onViewCreated fires once per new view.
                initPresenter();
        }

}
