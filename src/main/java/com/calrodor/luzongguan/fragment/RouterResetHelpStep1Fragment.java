/*
 * A help step with two buttons, ignore and next, that forwards each tap to a WanHelpStepNavigator
 * set by the host through setListener, passing this fragment so the navigator knows which step
 * called.
 */
package com.calrodor.luzongguan.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_router_reset_help_step1)
public class RouterResetHelpStep1Fragment extends Fragment {
    /**
     * Stays null until setListener is called; in that case both buttons do nothing.
     */
    private WanHelpStepNavigator listener;

    public void setListener(WanHelpStepNavigator listener) {
        this.listener = listener;
    }

    /**
     * Each button id maps to one navigator method; any other id is ignored.
     */
    @Click({R.id.btn_ignore, R.id.btn_next})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ignore:
                onIgnore();
                break;
            case R.id.btn_next:
                onNext();
                break;
        }
    }

    /**
     * The tracking tag matches the class name and pairs with the end call in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtil.trackEventStart("RouterResetHelpStep1Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.trackEventEnd("RouterResetHelpStep1Fragment");
    }

    private void onIgnore() {
        if (listener != null) {
            // The fragment passes itself so one navigator can serve several steps.
            listener.doIgnore(RouterResetHelpStep1Fragment.this);
        }
    }

    private void onNext() {
        if (listener != null) {
            listener.doNext(RouterResetHelpStep1Fragment.this);
        }
    }

}
