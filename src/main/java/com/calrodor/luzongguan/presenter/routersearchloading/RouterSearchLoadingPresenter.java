/*
 * Forwards each presenter call straight to a RouterSearchLoadingViewImpl, which the constructor
 * builds from the given context and fragment. The animation and the progress bar therefore live in
 * that view, and the presenter keeps no state of its own beyond it. Because the view is created
 * once per presenter, start, stop and getRouterSearchLoadingBar all reach the same view object.
 */
package com.calrodor.luzongguan.presenter.routersearchloading;

import android.content.Context;
import android.widget.ProgressBar;

import com.calrodor.luzongguan.fragment.RouterSearchLoadingFragment;
import com.calrodor.luzongguan.view.routersearchloading.IRouterSearchLoadingView;
import com.calrodor.luzongguan.view.routersearchloading.RouterSearchLoadingViewImpl;

public class RouterSearchLoadingPresenter implements
		IRouterSearchLoadingPresenter {
	private IRouterSearchLoadingView routerSearchLoadingView;
	private Context context;
	private RouterSearchLoadingFragment fragment;

	public RouterSearchLoadingPresenter(Context context,
			RouterSearchLoadingFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		// Built once here, so startLeidaAnimation and stopAnimation act on one view for the
		// presenter's whole life.
		this.routerSearchLoadingView = new RouterSearchLoadingViewImpl(context,
				fragment);
	}

	@Override
	public void startLeidaAnimation() {
		routerSearchLoadingView.startLeidaAnimation();
	}

	@Override
	public void stopAnimation() {
		routerSearchLoadingView.stopAnimation();
	}

	@Override
	public ProgressBar getRouterSearchLoadingBar() {
		// Returns whatever bar the view holds; the presenter neither creates nor caches one.
		return routerSearchLoadingView.getRouterSearchLoadingBar();
	}

}
