/*
 * Shows the WAN port settings page and passes every user action to a WanSettingPresenter that
 * holds the page logic. init creates the presenter once the views are bound, then queues one
 * delayed loadWanInfo call on the MainHandler instance. onDestroy takes that call off the handler
 * if it has not run yet. Page tracking starts in onResume and ends in onPause.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.ui.wansetting.WanSettingPresenter;
import com.calrodor.luzongguan.ui.wansetting.WanSettingView;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.RequestCodeConstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * Project：luzongguan<br>
 * FileName: WanSettingActivity<br>
 * Description：WAN口设置<br>
 */
@EActivity(R.layout.act_wan_setting)
public class WanSettingActivity extends BaseActivity {

    private static final String TAG = "WanSettingActivity";

    /**
     * Declared as the WanSettingView interface but built as a WanSettingPresenter in init, and
     * null until then.
     */
    private WanSettingView presenter;

    private Runnable wanCheckRunnable;

    /**
     * Callers must wait until init has run, because presenter is null before that.
     */
    public Button getBtnSave() {
        return presenter.getSaveButton();
    }

    @AfterViews
    void init() {
        presenter = new WanSettingPresenter(context, taskList);
        // Runs after the presenter exists, which loadWanInfo depends on.
        checkWanMethod();
    }

    /**
     * Save and each of the three mode buttons call one presenter method after the keyboard is
     * hidden. Any other id does nothing.
     */
    @Click(value = { R.id.btn_save, R.id.btn_pppoe, R.id.btn_dhcp, R.id.btn_static })
    void viewClick(View v) {
        AppUtil.hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.btn_save:
                presenter.saveWanConfig();
                break;
            case R.id.btn_pppoe:
                presenter.selectPppoe();
                break;
            case R.id.btn_dhcp:
                presenter.selectDhcp();
                break;
            case R.id.btn_static:
                presenter.selectStatic();
                break;
            default:
                break;
        }
    }

    private void checkWanMethod() {
        // Detection is posted on the main handler after action_delay, not run inside init. The
        // runnable is removed in onDestroy if the page finishes first.
        wanCheckRunnable = new Runnable() {
            @Override
            public void run() {
                presenter.loadWanInfo();
            }
        };
        MainHandler.getInstance().postDelayed(wanCheckRunnable, getResources().getInteger(R.integer.action_delay));
    }

    /**
     * Router login is delegated to the presenter. onActivityResult below reacts to
     * WAN_SETTING_CALLBACK_FROM_ROUTER_LOGIN.
     */
    public void doLocalLogin() {
        presenter.gotoLogin();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The toolbar up item closes the page, and every other item goes to the base class.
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
    }

    @Override
    protected void onDestroy() {
        // The field is set to null after removal, so a later check finds nothing pending.
        if (wanCheckRunnable != null) {
            MainHandler.getInstance().removeCallbacks(wanCheckRunnable);
            wanCheckRunnable = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A successful login only prompts a retry. loadWanInfo is not rerun.
                case RequestCodeConstant.WAN_SETTING_CALLBACK_FROM_ROUTER_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
                    break;
            }
        }
    }

}
