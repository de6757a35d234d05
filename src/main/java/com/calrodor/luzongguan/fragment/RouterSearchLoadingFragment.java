/*
 * Shows a searching progress screen whose loading starts action_delay after the views are bound.
 * stopped is true between onStop and onStart. If the delayed runnable fires while the fragment is
 * stopped, it sets loadingDeferred instead of starting, and onStart then starts loading at once.
 */
package com.calrodor.luzongguan.fragment;

import android.widget.ProgressBar;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.loading.LoadingPresenterImpl;
import com.calrodor.luzongguan.loading.LoadingView;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_router_search_searching_layout)
public class RouterSearchLoadingFragment extends BaseFragment {
	private LoadingView presenter;
	/**
	 * Set in onStop and cleared in onStart; only the delayed runnable reads it.
	 */
	private boolean stopped;
	private boolean loadingDeferred;

	/**
	 * Needs the views bound first, because presenter is assigned in initPresenter.
	 */
	public ProgressBar getProgressBar() {
		return presenter.getProgressBar();
	}

	@AfterViews
	void initPresenter() {
		presenter = new LoadingPresenterImpl(getActivity(), this);
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (stopped) {
					loadingDeferred = true;
					return;
				}
				presenter.startLoading();
			}
		}, getActivity().getResources().getInteger(R.integer.action_delay));
	}

	@Override
	public void onStop() {
		stopped = true;
		presenter.stopLoading();
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		stopped = false;
		if (loadingDeferred) {
			loadingDeferred = false;
			// No second delay is added here, because the first delay already ran out while the
			// fragment was stopped.
			presenter.startLoading();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.trackEventStart("RouterSearchLoadingFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("RouterSearchLoadingFragment");
	}
}
