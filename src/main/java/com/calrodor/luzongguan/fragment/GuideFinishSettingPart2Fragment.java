/*
 * Shows the chosen settings and then keeps trying to join the newly configured Wi-Fi network until
 * it connects or the retries run out. After a start delay it records startTime, fills in the
 * summary and schedules an attempt; each attempt runs on a background thread and calls
 * WifiAdmin.connectToWifi. Add or enable failures from WifiAdmin, and a connection to a different
 * SSID, schedule another attempt two seconds later. Wi-Fi state broadcasts, received while the
 * fragment is between onResume and onStop, update lastUpdateTime and the progress bar. The first
 * connection to the configured SSID that follows a disconnect counts as success: the status prefs
 * are written, the activity finishes and the cloud login opens.
 */
package com.calrodor.luzongguan.fragment;

import android.net.wifi.WifiInfo;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallarel.lib.enumeration.InternetMethod;
import com.gallarel.lib.util.WifiAdmin;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.receiver.WifiStateChangeListener;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_guide_finish_setting_status)
public class GuideFinishSettingPart2Fragment extends Fragment implements
    WifiAdmin.OnWifiAdminListener, WifiStateChangeListener.WifiStateListener {

  public interface OnFinishListener {
    void onFinished();
  }

  @ViewById(R.id.setting_loading_bar)
  ProgressBar loadingBar;

  @ViewById(R.id.gear)
  ImageView gearImage;

  @ViewById(R.id.status_tip)
  TextView statusTip;

  @ViewById(R.id.tv_method)
  TextView methodText;

  @ViewById(R.id.tv_ssid)
  TextView ssidText;

  @ViewById(R.id.tv_security)
  TextView securityText;

  @ViewById(R.id.tv_wifi_password)
  TextView wifiPasswordText;

  @ViewById(R.id.tv_admin_password)
  TextView adminPasswordText;

  /**
   * Must be set before the start delay ends; showSettingInfo and every attempt read ssid,
   * wifi_password, security_mode and method from it.
   */
  private Map<String, String> settingInfo;

  /**
   * Decides the two status prefs written at the end: the "bind after first init" flag gets the
   * opposite value and the "re-init" flag gets this value.
   */
  private boolean routerReInit = false;

  private OnFinishListener listener;

  private WifiAdmin wifiAdmin;
  private WifiStateChangeListener wifiStateListener;

  /**
   * Guards the success branch so repeated connected broadcasts run it once.
   */
  private boolean settingSucceeded = false;
  /**
   * Connected events are ignored until at least one disconnect has been seen, so the link the
   * phone had before the router changed its Wi-Fi does not count as success.
   */
  private boolean disconnectedSeen = false;

  /**
   * With retryCount starting at 1, attemptConnect connects while the count is 1 through 9 and
   * gives up when it reaches 10, so at most nine connect calls are made.
   */
  private int maxRetries = 10;
  private int retryCount = 1;

  /**
   * Used only to scale the progress bar; nothing here stops the process after this time.
   */
  private long timeoutMillis = 60 * 1000;
  private long startTime = 0;
  private long lastUpdateTime = 0;

  public void setSettingInfo(Map<String, String> settingInfo) {
    this.settingInfo = settingInfo;
  }

  public void setRouterReInit(boolean routerReInit) {
    this.routerReInit = routerReInit;
  }

  public void setListener(OnFinishListener listener) {
    this.listener = listener;
  }

  @AfterViews
  void startSetting() {

    MainHandler.getInstance().postDelayed(new Runnable() {

      @Override
      public void run() {
        startTime = System.currentTimeMillis();
        // startTime is set here, so progress is measured from the end of the start delay rather
        // than from view binding.
        setStatusText(AppUtil.getStringRes(getActivity(), R.string.guide_finish_setting_part2_setting_loading));
        showSettingInfo();
        prepareSetting();
      }
    }, getActivity().getResources().getInteger(R.integer.action_delay));
  }

  private void prepareSetting() {
  }

  private void cleanupSetting() {
  }

  public void setStatusText(String text) {
    statusTip.setText(text);
  }

  private void showSettingInfo() {

    try {
      showMethod();
      ssidText.setText(settingInfo.get("ssid"));
      securityText.setText(settingInfo.get("security"));
      wifiPasswordText.setText(settingInfo.get("wifi_password"));
      adminPasswordText.setText(settingInfo.get("admin_password"));

      // Scheduling sits inside the try, so an exception from a missing settingInfo stops before
      // any attempt is queued.
      scheduleNextAttempt();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Refreshes progress and shows the disconnecting state right away, then runs the next attempt
   * two seconds later.
   */
  private void scheduleNextAttempt() {
    lastUpdateTime = System.currentTimeMillis();
    showDisconnecting();
    MainHandler.getInstance().postDelayed(new Runnable() {

      @Override
      public void run() {
        attemptConnect();
      }
    }, 2 * 1000);
  }

  private void showDisconnecting() {
    MainHandler.getInstance().post(new Runnable() {

      @Override
      public void run() {

        updateProgress();

        setStatusText(AppUtil.getStringRes(
            getActivity(),
            R.string.guide_finish_setting_part2_setting_disconnecting));

        AppUtil.setImageResource(getContext(), gearImage,
            R.mipmap.guide_finish_setting_step1_wifi_reboot);
      }
    });
  }

  /**
   * Posted to the main thread so it can be called from the background attempt; lastUpdateTime is
   * read when the post runs, not when it is queued.
   */
  private void updateProgress() {

    MainHandler.getInstance().post(new Runnable() {

      @Override
      public void run() {

        // Elapsed time as a percentage of the timeout
        int progress = (int) ((lastUpdateTime - startTime) * 100 / timeoutMillis);

        loadingBar.setProgress(progress);
      }
    });
  }

  private void showMethod() {
    try {
      String method = settingInfo.get("method");
      // An unknown or missing method name makes valueOf throw; the exception is printed and the
      // method label is left unset.
      methodText.setText(AppUtil.getInternetMethodLabel(InternetMethod
          .valueOf(method)));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs off the main thread; UI changes go through posted runnables, and the fragment fields are
   * shared with the main-thread callbacks.
   */
  @Background
  public void attemptConnect() {

    try {

      if (retryCount >= maxRetries) {
        finishSetting();
      } else {
        retryCount++;

        lastUpdateTime = System.currentTimeMillis();

        updateProgress();

        // One WifiAdmin is created lazily and reused for later attempts, with this fragment as its
        // result listener.
        if (wifiAdmin == null) {
          wifiAdmin = new WifiAdmin(getActivity(), this);
        }

        wifiAdmin.connectToWifi(
            settingInfo.get("ssid"),
            settingInfo.get("wifi_password"),
            settingInfo.get("security_mode"));

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    AppUtil.trackEventEnd("GuideFinishSettingPart2Fragment");
  }

  @Override
  public void onResume() {
    super.onResume();
    AppUtil.trackEventStart("GuideFinishSettingPart2Fragment");
    // Registered here and unregistered in onStop().
    if (wifiStateListener == null) {
      wifiStateListener = AppUtil.registerWifiStateListener(getActivity(),
          GuideFinishSettingPart2Fragment.this);
    }
  }

  @Override
  public void onStop() {
    AppUtil.unregisterReceiverSafely(getActivity(), wifiStateListener);
    wifiStateListener = null;
    cleanupSetting();
    super.onStop();
  }

  @Override
  public void addNewNetworkdResult(String ssid, boolean success) {

    lastUpdateTime = System.currentTimeMillis();

    updateProgress();

    // A failed add or enable queues another attempt, which also counts against the retry limit.
    if (!success) {
      scheduleNextAttempt();
    }
  }

  @Override
  public void enableNetworkResult(String ssid, boolean success, int wifiId) {

    lastUpdateTime = System.currentTimeMillis();

    updateProgress();

    if (!success) {
      scheduleNextAttempt();
    }
  }

  /**
   * Called from the background attempt once retries run out: the prefs are written on that thread,
   * and the progress bar and listener are updated on the main thread.
   */
  private void finishSetting() {
    PrefsCache.setBoolean(getContext(), "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT",
        !routerReInit);
    PrefsCache.setBoolean(getContext(), "CACHE_STATUS_IS_ROUTER_RE_INIT", routerReInit);
    MainHandler.getInstance().post(new Runnable() {

      @Override
      public void run() {
        setProgress(100);
        if (listener != null) {
          listener.onFinished();
        }
      }
    });
  }

  @Override
  public void onWifiStateConnected(android.net.wifi.WifiInfo wifiInfo) {

    // Both a non-null info and an earlier disconnect are needed before the SSID is compared.
    if (wifiInfo != null && disconnectedSeen) {
      if (wifiInfo != null) {
        // 配置的 ssid 检测
        if (wifiInfo.getSSID().indexOf(settingInfo.get("ssid")) >= 0
            || settingInfo.get("ssid").indexOf(wifiInfo.getSSID()) >= 0) {
          if (!settingSucceeded) {
            settingSucceeded = true;

            lastUpdateTime = System.currentTimeMillis();

            setProgress(100);

            statusTip.setText(AppUtil.getStringRes(getActivity(),
                R.string.guide_finish_setting_part2_setting_success));

            AppUtil.setImageResource(getContext(), gearImage, R.mipmap.guide_finish_setting_wifi_connected);

            cleanupSetting();

            // Writes the same prefs as finishSetting, then waits action_delay_1000 before closing
            // this activity and opening the cloud login.
            MainHandler.getInstance().postDelayed(new Runnable() {

              @Override
              public void run() {
                PrefsCache.setBoolean(getContext(),
                    "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT",
                    !routerReInit);
                PrefsCache.setBoolean(getContext(),
                    "CACHE_STATUS_IS_ROUTER_RE_INIT",
                    routerReInit);
                getActivity().finish();

                AppUtil.gotoCloudLogin(getContext(), getActivity(), -1);
              }
            }, getResources()
                .getInteger(R.integer.action_delay_1000));
          }

          // A matching SSID never schedules another attempt, even when success was already
          // handled.
          return;
        }
      }

      // Connected, but to a different network, so another attempt is scheduled.
      scheduleNextAttempt();
    }
  }

  private void setProgress(int progress) {
    loadingBar.setProgress(progress);
  }

  @Override
  public void onWifiStateDisconnected(android.net.wifi.WifiInfo wifiInfo) {

    lastUpdateTime = System.currentTimeMillis();

    updateProgress();

    // Once set, this stays true for the life of the fragment.
    if (!disconnectedSeen) {
      disconnectedSeen = true;
    }
  }

  @Override
  public void onWifiStateConnecting(
      android.net.wifi.WifiInfo wifiInfo) {

    lastUpdateTime = System.currentTimeMillis();

    updateProgress();
  }

  @Override
  public void onWifiStateDisconncting(
      android.net.wifi.WifiInfo wifiInfo) {

    lastUpdateTime = System.currentTimeMillis();

    updateProgress();

    AppUtil.setImageResource(getContext(), gearImage, R.mipmap.guide_finish_setting_step1_wifi_connecting);

    setStatusText(AppUtil.getStringRes(getActivity(),
        R.string.guide_finish_setting_part2_setting_disconnected));
  }

  @Override
  public void onWifiStateSuspended(android.net.wifi.WifiInfo wifiInfo) {

    lastUpdateTime = System.currentTimeMillis();

    updateProgress();
  }

  @Override
  public void onWifiStateUnknown(
      android.net.wifi.WifiInfo wifiInfo) {

    lastUpdateTime = System.currentTimeMillis();

    updateProgress();
  }

}
