/*
 * Starts the internet-method check action_delay after the views are bound and reports the result
 * through InternetMethodCheckListener. The start runnable is posted on the shared main handler.
 * checkPending marks it as posted but not yet run, and checkDeferred marks a start that onStop
 * withdrew so that onStart can post it again.
 */
package com.calrodor.luzongguan.fragment;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.internetcheck.InternetCheckPresenter;
import com.calrodor.luzongguan.internetcheck.InternetCheckView;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_router_search_internet_method_layout)
public class RouterSearchInternetMethodCheckFragment extends BaseFragment {
	private InternetCheckView presenter;
	private InternetMethodCheckListener listener;
	/**
	 * Stays true from the post until the runnable runs, so onStop knows whether a queued start
	 * exists to withdraw.
	 */
	private boolean checkPending;
	private boolean checkDeferred;
	/**
	 * A single instance, so that removeCallbacks in onStop finds and cancels this exact posted
	 * runnable.
	 */
	private final Runnable startCheckTask = new Runnable() {
		@Override
		public void run() {
			checkPending = false;
			presenter.startLoading();
			presenter.startCheck();
		}
	};

	public void setListener(InternetMethodCheckListener listener) {
		this.listener = listener;
	}

	@AfterViews
	void initPresenter() {
		presenter = new InternetCheckPresenter(getActivity(), listener, this, tasks);
		checkPending = true;
		MainHandler.getInstance().postDelayed(startCheckTask,
				getActivity().getResources().getInteger(R.integer.action_delay));
	}

	@Override
	public void onStart() {
		super.onStart();
		// The repost uses the full delay again. For example, if the fragment stops 100 ms into the
		// delay and then starts, the check begins action_delay after the restart; checkPending is
		// still true from the first post.
		if (checkDeferred) {
			checkDeferred = false;
			MainHandler.getInstance().postDelayed(startCheckTask,
					getActivity().getResources().getInteger(R.integer.action_delay));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.trackEventStart("RouterSearchInternetMethodCheckFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtil.trackEventEnd("RouterSearchInternetMethodCheckFragment");
	}

	@Override
	public void onStop() {
		if (checkPending) {
			MainHandler.getInstance().removeCallbacks(startCheckTask);
			checkDeferred = true;
		}
		// Loading is stopped on every stop, including after the check has already started.
		presenter.stopLoading();
		super.onStop();
	}

	public interface InternetMethodCheckListener {
		public void smartCheckResultPppoe();

		public void smartCheckResultDhcp();

		public void smartCheckNoResult();
		
		public void smartCheckWanPortNoneLine();
	}
}
