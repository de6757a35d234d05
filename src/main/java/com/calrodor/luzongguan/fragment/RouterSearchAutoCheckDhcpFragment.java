/*
 * Screen for the automatic DHCP check on the WAN port. Each of its five buttons calls one method
 * on a DhcpCheckPresenterImpl. The presenter gets the activity, this fragment's task list, the
 * host's DhcpCheckListener and the fragment itself, so the check runs and reports outside this
 * class.
 */
package com.calrodor.luzongguan.fragment;

import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.routersearchdhcp.DhcpCheckPresenter;
import com.calrodor.luzongguan.routersearchdhcp.DhcpCheckPresenterImpl;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_router_search_autocheck_dhcp)
public class RouterSearchAutoCheckDhcpFragment extends BaseFragment {

    /**
     * Created in initPresenter once the views exist.
     */
    private DhcpCheckPresenter presenter;

    /**
     * Handed to the presenter when it is built, so setListener must be called before the views are
     * created for the presenter to receive it.
     */
    private DhcpCheckListener listener;

    public void setListener(DhcpCheckListener listener) {
        this.listener = listener;
    }

    @AfterViews
    void initPresenter() {
        // Sharing the tasks list from BaseFragment lets the presenter's work be tracked alongside
        // this fragment's own tasks.
        presenter = new DhcpCheckPresenterImpl(getActivity(), tasks, listener, this);
    }

    @Click({R.id.btn_ignore, R.id.btn_next, R.id.btn_retry, R.id.btn_dial, R.id.btn_setting_by_hand})
    void onButtonClick(View view) {
        // One presenter call per button, for example btn_next starts the check and btn_retry
        // retries it.
        switch (view.getId()) {
            case R.id.btn_ignore:
                presenter.stopCheck();
                break;
            case R.id.btn_next:
                presenter.startCheck();
                break;
            case R.id.btn_retry:
                presenter.retryCheck();
                break;
            case R.id.btn_dial:
                presenter.dialPppoe();
                break;
            case R.id.btn_setting_by_hand:
                presenter.setupManually();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag pairs with the end call in onPause.
        AppUtil.trackEventStart("RouterSearchAutoCheckDhcpFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.trackEventEnd("RouterSearchAutoCheckDhcpFragment");
    }

    /**
     * Callbacks the host provides for the dial and manual-setup paths; the presenter receives the
     * instance.
     */
    public interface DhcpCheckListener {
        void pppoeDial();
        void settingByHand();
    }

}
