/*
 * Shows one step of a help flow and forwards its two buttons to a WanHelpStepListener set through
 * setListener, passing this fragment so the listener can tell which step raised the event. Clicks
 * made before a listener is set are dropped. onResume and onPause call AppUtil's start and end
 * tracking under the class name.
 */
package com.calrodor.luzongguan.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_open_router_help_step2)
public class OpenRouterHelpStep2Fragment extends Fragment {

    private WanHelpStepListener listener;


    public void setListener(WanHelpStepListener listener) {
        this.listener = listener;
    }


    /**
     * A single handler covers both buttons and branches on the view id. Any other id falls to the
     * default branch and does nothing.
     */
    @Click({R.id.btn_next, R.id.btn_ignore})
    void onButtonClick(View btn) {
        switch (btn.getId()) {
            case R.id.btn_next:
                handleNext();
                break;
            case R.id.btn_ignore:
                handleIgnore();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Calls super first, then starts tracking under the same name that onPause() uses to end it.
        super.onResume();
        AppUtil.trackEventStart("OpenRouterHelpStep2Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.trackEventEnd("OpenRouterHelpStep2Fragment");
    }

    private void handleIgnore() {
        if (listener != null) {
            listener.doIgnore(this);
        }
    }

    private void handleNext() {
        if (listener != null) {
            listener.doNext(this);
        }
    }
}
