/*
 * Screen for a router found already set up: its factory reset button hands the host's
 * ResetListener to a ResetPresenterImpl, which carries out the reset. The host supplies the
 * listener through setListener.
 */
package com.calrodor.luzongguan.fragment;

import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.routersearchreset.ResetPresenter;
import com.calrodor.luzongguan.routersearchreset.ResetPresenterImpl;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_router_search_already_initialized)
public class RouterSearchAlreadyInitializedFragment extends com.calrodor.luzongguan.fragment.BaseFragment {

    /**
     * Built only after the views exist, so a click always finds it set.
     */
    private ResetPresenter presenter;

    /**
     * Read at click time, not at presenter creation, so setListener can be called at any time
     * before the tap.
     */
    private ResetListener listener;

    public void setListener(ResetListener listener) {
        this.listener = listener;
    }

    @AfterViews
    void initPresenter() {
        presenter = new ResetPresenterImpl();
    }

    @Click({R.id.btn_factory_reset})
    void onResetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_factory_reset:
                // The listener may be null if the host never called setListener; it is passed on
                // as is.
                presenter.resetRouter(listener);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag pairs with the end call in onPause.
        AppUtil.trackEventStart("RouterSearchAlreadyInitializedFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.trackEventEnd("RouterSearchAlreadyInitializedFragment");
    }

    /**
     * Implemented by the host and passed to the presenter on each reset tap.
     */
    public interface ResetListener {
        void rotuerReset();
    }

}
