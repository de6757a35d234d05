/*
 * Screen shown when the automatic WAN check fails; its three buttons drive an ErrorPresenterImpl
 * built from the activity and the host's listener. It extends the plain support Fragment, so it
 * has no shared task list.
 */
package com.calrodor.luzongguan.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.routersearcherror.ErrorPresenter;
import com.calrodor.luzongguan.routersearcherror.ErrorPresenterImpl;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_router_search_autocheck_error)
public class RouterSearchAutoCheckErrorFragment extends Fragment {

    /**
     * Created in initPresenter after the views are built.
     */
    private ErrorPresenter presenter;

    /**
     * Captured by the presenter at creation, so it must be set before the views are created.
     */
    private AutoCheckErrorListener listener;

    public void setListener(AutoCheckErrorListener listener) {
        this.listener = listener;
    }

    @AfterViews
    void initPresenter() {
        presenter = new ErrorPresenterImpl(getActivity(), listener);
    }

    @Click({R.id.btn_ignore, R.id.btn_retry, R.id.btn_show_help})
    void onButtonClick(View view) {
        // Button to presenter mapping as it stands: btn_retry calls notifyWanPortError and
        // btn_show_help calls startCheck.
        switch (view.getId()) {
            case R.id.btn_ignore:
                presenter.stopCheck();
                break;
            case R.id.btn_retry:
                presenter.notifyWanPortError();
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
        AppUtil.trackEventStart("RouterSearchAutoCheckErrorFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.trackEventEnd("RouterSearchAutoCheckErrorFragment");
    }

    /**
     * The host implements this to hear about a WAN port check error.
     */
    public interface AutoCheckErrorListener {
        void wanPortAutoCheckError();
    }

}
