/*
 * Shows router system status by polling three presenter loads (system, WAN and memory info) on a
 * java.util.Timer while the page is visible. onResume starts polling only when the router status
 * check passes, onStop stops it, and a successful router or cloud login result starts it again.
 * startTimer also registers the presenter's MQTT listener, which onPause removes. The presenter
 * can end polling itself through the StatusTimerListener callback stopTimer.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.view.MenuItem;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.ui.status.SystemStatusPresenter;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.RequestCodeConstant;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Project：luzongguan<br>
 * FileName: SystemStatusActvity<br>
 * Description：系统状态页面<br>
 */
@EActivity(R.layout.act_system_status)
public class SystemStatusActvity extends BaseActivity implements SystemStatusPresenter.StatusTimerListener {

    private static final String TAG = "SystemStatusActvity";

    private Timer dataFetchTimer;
    /**
     * Set by stopTimer and cleared by startTimer. A true value tells startTimer that the current
     * Timer must be replaced, and it makes a tick that fires afterwards skip its fetch.
     */
    private boolean isCancel = false;

    private SystemStatusPresenter presenter;

    @AfterViews
    void init() {
        presenter = new SystemStatusPresenter(context, taskList);
        presenter.setTimerListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        final int MENU_BACK = android.R.id.home;
        switch (item.getItemId()) {
            case MENU_BACK:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.trackPageStart(this);
        boolean checkResult = AppUtil.checkRouterStatus(context, presenter.getTipLayer());
        if (checkResult) {
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
        presenter.removeMqttListener();
    }

    private void startTimer() {
        // A second start while polling already runs, for example after two resumes with no stop,
        // first stops the old timer. stopTimer sets isCancel, so the next check builds a fresh
        // Timer rather than adding a second schedule to the old one.
        if (dataFetchTimer != null && !isCancel) {
            stopTimer();
            presenter.removeMqttListener();
        }
        if (dataFetchTimer == null || isCancel) {
            dataFetchTimer = new Timer();
        }
        isCancel = false;
        presenter.addMqttListener();
        // 定期获取数据并刷新页面
        dataFetchTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // A tick that fires after stopTimer sees isCancel true and skips all three loads.
                if (!isCancel) {
                    dataFetch();
                }
            }
        }, getResources().getInteger(R.integer.action_delay), 3 * 1000); // 首次延迟action_delay后获取，之后每3秒刷新
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
    }

    private void dataFetch() {
        presenter.loadSystemInfo();
        presenter.loadWanInfo();
        presenter.loadMemoryInfo();
    }

    @Override
    public void stopTimer() {
        // The flag is set before the timer is cancelled, so a tick racing with the cancel still
        // skips its fetch.
        isCancel = true;
        AppUtil.cancelTimer(dataFetchTimer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCodeConstant.SYSTEM_STATUS_CALLBACK_FROM_ROUTER_LOGIN:
                case RequestCodeConstant.SYSTEM_STATUS_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
                    startTimer();
                    break;
            }
        }
    }
}
