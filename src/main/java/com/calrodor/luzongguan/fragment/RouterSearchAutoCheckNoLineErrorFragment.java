/*
 * Screen shown when the automatic check finds no line. Its ignore and help buttons call a
 * NoLinePresenterImpl built from the activity and the host's NoLineErrorListener.
 */
package com.calrodor.luzongguan.fragment;

import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.routersearchnoline.NoLinePresenter;
import com.calrodor.luzongguan.routersearchnoline.NoLinePresenterImpl;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_router_search_autocheck_error_no_line)
public class RouterSearchAutoCheckNoLineErrorFragment extends BaseFragment {

    /**
     * Created once the views exist, in initPresenter.
     */
    private NoLinePresenter presenter;

    /**
     * The presenter keeps the value given at creation, so setListener has to run before the views
     * are built.
     */
    private NoLineErrorListener listener;

    public void setListener(NoLineErrorListener listener) {
        this.listener = listener;
    }

    @AfterViews
    void initPresenter() {
        presenter = new NoLinePresenterImpl(getActivity(), listener);
    }

    @Click({R.id.btn_ignore, R.id.btn_show_help})
    void onButtonClick(View view) {
        // btn_ignore leads to the manual-setup notice and btn_show_help to startCheck; other ids
        // are ignored.
        switch (view.getId()) {
            case R.id.btn_ignore:
                presenter.notifySettingByHand();
                break;
            case R.id.btn_show_help:
                presenter.startCheck();
                break;
        }
    }

    @Override
    public void onResume() {
        // The tag pairs with the end call in onPause.
        super.onResume();
        AppUtil.trackEventStart("RouterSearchAutoCheckNoLineErrorFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.trackEventEnd("RouterSearchAutoCheckNoLineErrorFragment");
    }

    /**
     * The host implements this so the presenter can send the user to manual setup.
     */
    public interface NoLineErrorListener {
        void wanPortNoneLineForSettingByHand();
    }

}
