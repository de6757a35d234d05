/*
 * Page for the manual QoS mode that hands all work to a QoSControlPresenter built in init from the
 * context and taskList. After the views are bound, it calls selectSmartMode once and posts a
 * delayed reloadOnConnected. The enable button calls selectManualMode, and the refresh menu item
 * reloads. onResume and onPause call the presenter's showMessageDialog and dismissDialog. A
 * successful login result only shows a retry dialog.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.control.qos.QoSControlListener;
import com.calrodor.luzongguan.control.qos.QoSControlPresenter;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.RequestCodeConstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.act_qos_by_hand)
public class QoSByHandActivity extends BaseActivity {

    private final static String TAG = "QoSByHandActivity";

    private QoSControlListener presenter;


    @Click({R.id.btn_enable})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_enable:
                presenter.selectManualMode();
                break;
            default:
                break;
        }
    }

    /**
     * The presenter must be created before initEvent and the delayed fetch, since both call it.
     * AndroidAnnotations runs this after view binding in onCreate, before the first onResume uses
     * the presenter.
     */
    @AfterViews
    void init() {
        presenter=new QoSControlPresenter(context, taskList);
        initEvent();
        delayFetchPageData();
    }

    private void initEvent() {
        presenter.selectSmartMode();
    }

    /**
     * 延迟获取页面数据
     */
    private void delayFetchPageData() {
        // Waits for the action_delay resource value before the first reload; the refresh menu item
        // calls the same presenter method.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.reloadOnConnected();
            }
        }, getResources().getInteger(R.integer.action_delay));
    }

    private void listenRemoteControl() {
        presenter.showMessageDialog();
    }

    private void unListenRemoteControl() {
        presenter.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.trackPageStart(this);
        listenRemoteControl();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
        unListenRemoteControl();
    }

    /**
     * Both login request codes only show a dialog asking the user to retry; nothing is reloaded
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode== Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCodeConstant.QOS_BY_HAND_CALLBACK_FROM_ROUTER_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context,R.string.alert_local_login_success_and_retry));
                    break;
                case RequestCodeConstant.QOS_BY_HAND_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context,R.string.alert_cloud_account_login_success_and_retry));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The inflated menu supplies btn_refresh, which onOptionsItemSelected maps to a reload.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载布局
        getMenuInflater().inflate(R.menu.black_list_right_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                response = true;
                break;
            case R.id.btn_refresh:
                presenter.reloadOnConnected();
                response = true;
                break;
            default:
                response = super.onOptionsItemSelected(item);
                break;
        }
        return response;
    }
}
