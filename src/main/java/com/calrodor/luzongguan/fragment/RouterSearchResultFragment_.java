/*
 * Adds layout inflation, view lookup and click wiring to RouterSearchResultFragment. onCreate
 * makes this instance's notifier current long enough to register the fragment with it.
 * onViewCreated later fires that notifier, so onViewChanged runs against the root view that
 * onCreateView stored. That pass routes clicks on two views to the inherited onClick(View) and
 * then calls initPresenter.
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

public final class RouterSearchResultFragment_ 
		    extends RouterSearchResultFragment 
		    implements HasViews, OnViewChangedListener {

        /**
         * Holds the view that onCreateView returned, and only until onDestroyView;
         * internalFindViewById depends on it being null outside that span.
         */
        private View rootView;
        /**
         * Per-instance notifier that keeps the listener registered in onCreate and is fired once
         * for each onViewCreated.
         */
        private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

        @Override
        public void onCreate(Bundle savedInstanceState) {
                // replaceNotifier installs this instance's notifier and returns the old one.
                // Registration and anything super.onCreate registers therefore land here, not in
                // another fragment's notifier, and the old one is put back afterwards.
                OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
                registerViewChangedListener(savedInstanceState);
                super.onCreate(savedInstanceState);
                OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
                // Returns null until onCreateView(inflater, ...) sets rootView and after onDestroyView() clears it.
                return (rootView == null? null:rootView.findViewById(id));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          // If the superclass supplies a view it is used as is; only a null result falls back to
          // inflating the layout. attachToRoot is false because the fragment's host adds the
          // returned view to the container.
          rootView = super.onCreateView(inflater, container, savedInstanceState);
          if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_router_search_result, container, false);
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
                // Notifies only after super.onViewCreated has finished, so listeners are bound to the view the
                // superclass has already seen.
                viewChangedNotifier_.notifyViewChanged(this);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
                // A lookup is null when the layout lacks that id, so the listener is set only when
                // the view is found. Both listeners forward to the one onClick(View), which
                // receives the clicked view to tell them apart.
                View view_more_router_layout = hasViews.internalFindViewById(R.id.more_router_layout);
                if (view_more_router_layout!= null) {
                      view_more_router_layout.setOnClickListener(new OnClickListener() {

                              @Override
                              public void onClick(View view) {
                                        RouterSearchResultFragment_.this.onClick(view);
                                  }

                          }
                      );
                }
                View view_btn_connect = hasViews.internalFindViewById(R.id.btn_connect);
                if (view_btn_connect!= null) {
                      view_btn_connect.setOnClickListener(new OnClickListener() {

                              @Override
                              public void onClick(View view) {
                                        RouterSearchResultFragment_.this.onClick(view);
                                  }

                          }
                      );
                }
                // Runs after both listeners are set, and again each time a new view is created,
                // because onViewCreated fires once per view.
                initPresenter();
        }

}
