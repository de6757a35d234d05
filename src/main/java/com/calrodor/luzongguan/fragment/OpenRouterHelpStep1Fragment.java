/*
 * First help step screen: its skip and next buttons hand control to the listener supplied through
 * setCallback, calling doIgnore or doNext with this fragment, while onResume and onPause start and
 * end page tracking.
 */
package com.calrodor.luzongguan.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_open_router_help_step1)
public class OpenRouterHelpStep1Fragment extends Fragment {

    /**
     * Null until setCallback is called; while it is null, both buttons do nothing.
     */
    private WanHelpStepListener callback;

    public void setCallback(WanHelpStepListener listener) {
        this.callback = listener;
    }

    @Click({R.id.btn_next, R.id.btn_ignore})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ignore://跳过查看帮助
                skipStep();
                break;
            case R.id.btn_next://下一步
                goToNextStep();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtil.trackEventStart("OpenRouterHelpStep1Fragment");//统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.trackEventEnd("OpenRouterHelpStep1Fragment");
    }

    /**
     * 跳过设置。
     */
    private void skipStep() {
        if (callback != null)
            callback.doIgnore(this);
    }


    /**
     * 转到下一步。
     */
    private void goToNextStep() {
        if (callback != null) {
            callback.doNext(this);
        }
    }


}
