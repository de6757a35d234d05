/*
 * A help step that finds its own WanHelpStepNavigator when attached and forwards ignore and next
 * taps to it, passing itself so the navigator knows which step called. Nothing is forwarded if
 * neither the parent fragment nor the activity implements the interface.
 */
package com.calrodor.luzongguan.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_router_reset_help_step2)
public class RouterResetHelpStep2Fragment extends Fragment {
    /**
     * Set only in onAttach; stays null if no host implements WanHelpStepNavigator.
     */
    private WanHelpStepNavigator listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A parent fragment that implements the navigator takes priority over the activity.
        if (getParentFragment() instanceof WanHelpStepNavigator) {
            listener = (WanHelpStepNavigator) getParentFragment();
        } else if (activity instanceof WanHelpStepNavigator) {
            listener = (WanHelpStepNavigator) activity;
        }
    }

    /**
     * Each button id maps to one navigator call; other ids fall through.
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
     * The tag matches the class name and pairs with the end call in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtil.trackEventStart("RouterResetHelpStep2Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.trackEventEnd("RouterResetHelpStep2Fragment");
    }

    private void onIgnore() {
        if (listener != null) {
            // A null listener makes the tap a no-op rather than an error.
            listener.doIgnore(RouterResetHelpStep2Fragment.this);
        }
    }

    private void onNext() {
        if (listener != null) {
            listener.doNext(RouterResetHelpStep2Fragment.this);
        }
    }

}
