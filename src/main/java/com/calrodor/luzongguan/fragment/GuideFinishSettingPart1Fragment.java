/*
 * Collects the Wi-Fi name, Wi-Fi password and admin password for the setup guide, checks them, and
 * hands them to the hosting activity before telling a listener to move on. Once the views are
 * bound, listeners and hints are set up, and after a short delay WifiConfigGetTask fetches the
 * router's current Wi-Fi config. That task reports back through the ResultCallback methods below.
 * On success the SSID field is prefilled from the 2.4G info; on the failure callbacks (every one
 * except onInterruptedIOException) all fields get defaults from WifiOptions. The "use for admin"
 * checkbox keeps the admin password a copy of the Wi-Fi password, both when it is ticked and while
 * the Wi-Fi password is typed.
 */
package com.calrodor.luzongguan.fragment;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.GuideFinishSettingActivity;
import com.calrodor.luzongguan.bean.WifiInfo;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.WifiConfigGetTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.WifiOptions;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.CustomSecurityLevel;
import com.calrodor.luzongguan.widget.WifiKeyPreviewDialog;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Listens to the "use for admin" checkbox and to the config task's results, so the same instance
 * is both the checkbox listener and the task callback.
 */
@EFragment(R.layout.fragment_guide_finish_setting)
public class GuideFinishSettingPart1Fragment extends Fragment implements
    CompoundButton.OnCheckedChangeListener, BaseNetworkTask.ResultCallback {

  @ViewById(R.id.et_ssid)
  EditText ssidInput;

  @ViewById(R.id.wifi_password_level)
  CustomSecurityLevel wifiPasswordLevel;

  @ViewById(R.id.et_wifi_password)
  CustomPasswordWidget wifiPasswordInput;

  @ViewById(R.id.admin_password_level)
  CustomSecurityLevel adminPasswordLevel;

  @ViewById(R.id.et_admin_password)
  CustomPasswordWidget adminPasswordInput;

  @ViewById(R.id.admin_password_layout)
  LinearLayout adminPasswordLayout;

  @ViewById(R.id.use_to_admin)
  AppCompatCheckBox useToAdmin;

  @ViewById(R.id.use_to_admin_layout)
  ViewGroup useToAdminLayout;

  @ViewById(R.id.open_freewifi)
  AppCompatCheckBox openFreeWifi;

  @ViewById(R.id.open_freewifi_layout)
  ViewGroup openFreeWifiLayout;

  /**
   * Optional; while it is null, a valid submit still saves the settings but nothing is notified.
   */
  private OnSubmitListener listener;

  public void setListener(OnSubmitListener listener) {
    this.listener = listener;
  }

  @Click(R.id.step_one_submit)
  void onNextClick() {
    // Validation runs first and stops at the first bad field, so the settings map is only written,
    // and the listener only called, when every check passes.
    if (validateInput()) {
      saveSettings();
      notifySubmit();
    }
  }

  @Click(R.id.open_ssid_dialog)
  void showSsidDialog() {

    // With an empty SSID the preview dialog is simply not shown.
    if (!TextUtils.isEmpty(ssidInput.getText())) {

      WifiKeyPreviewDialog wifiKeyPreviewDialog = new WifiKeyPreviewDialog(getContext(),
          R.style.CustomDialog_CustomPop);

      wifiKeyPreviewDialog.setAuthValue(ssidInput.getText().toString());
      wifiKeyPreviewDialog.show();

      AppUtil.setDialogCenterWidth(getContext(), wifiKeyPreviewDialog);
    }
  }

  @Click(R.id.use_to_admin_layout)
  void toggleUseToAdmin() {
    // Tapping anywhere on the row flips the checkbox, which in turn fires onCheckedChanged because
    // this fragment is its listener.
    useToAdmin.setChecked(!useToAdmin.isChecked());
  }

  @Click(R.id.open_freewifi_layout)
  void toggleOpenFreeWifi() {
    openFreeWifi.setChecked(!openFreeWifi.isChecked());
  }

  private void saveSettings() {

    try {

      // The host is assumed to be GuideFinishSettingActivity; the map it returns is filled in
      // place and then handed back.
      GuideFinishSettingActivity activity = (GuideFinishSettingActivity) getActivity();

      Map<String, String> settingInfo = activity.getSettingInfo();
      settingInfo.put("ssid", ssidInput.getText().toString());
      // Security label and mode are fixed values, independent of anything the user entered.
      settingInfo.put("security", "高强度加密");
      settingInfo.put("security_mode", "WPA2PSK");
      settingInfo.put("wifi_password", wifiPasswordInput.getText().toString());

      // When the checkbox is ticked the admin password is taken straight from the Wi-Fi field, not
      // from the admin field, even though the watchers normally keep the two equal.
      if (useToAdmin.isChecked()) {
        settingInfo.put("admin_password", wifiPasswordInput.getText().toString());
      } else {
        settingInfo.put("admin_password", adminPasswordInput.getText().toString());
      }

      // Both flags follow the same checkbox and are stored as the strings "true" or "false".
      settingInfo.put("free_wifi_enable", String.valueOf(openFreeWifi.isChecked()));
      settingInfo.put("ssrp_wifi_enable", String.valueOf(openFreeWifi.isChecked()));

      activity.setSettingInfo(settingInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Checks run in a fixed order (SSID, Wi-Fi password, admin password), and the first failure
   * shows an error on that field and returns false.
   */
  private boolean validateInput() {

    if (TextUtils.isEmpty(ssidInput.getText())) {
      AppUtil.showInputError(ssidInput, getString(R.string.et_empty_alert_ssid_input));
      return false;
    }

    // The SSID limit is 32 bytes, reduced to 18 while free Wi-Fi is ticked; the same rule is
    // repeated in the SSID watcher.
    int ssidByteLength = 32;

    if (openFreeWifi.isChecked()) {
      ssidByteLength = 18;
    }

    int ssidUTF8ByteLength = AppUtil.getUtf8ByteLength(ssidInput.getText().toString());

    // Example: with free Wi-Fi ticked and a byte length of 21, 21 > 18, so the error reports the 3
    // bytes that must be removed.
    if (ssidUTF8ByteLength > ssidByteLength) {
      AppUtil.showInputError(ssidInput, String.format(
          AppUtil.getStringRes(getContext(), R.string.pattern_wifi_ssid_too_long),
          (ssidUTF8ByteLength - ssidByteLength)));
      return false;
    }

    if (TextUtils.isEmpty(wifiPasswordInput.getText())) {
      AppUtil.showInputError(wifiPasswordInput.getPasswordInput(),
          getString(R.string.et_empty_alert_wifi_password_input));
      return false;
    }

    // Passwords must be 8 to 18 characters long; a 5-character password reports 3 missing and a
    // 20-character one reports 2 too many.
    if (wifiPasswordInput.getText().length() < 8) {
      AppUtil.showInputError(
          wifiPasswordInput.getPasswordInput(),
          String.format(
              AppUtil.getStringRes(getContext(), R.string.pattern_wifi_password_too_short),
              (8 - wifiPasswordInput.getText().length())));
      return false;
    }

    if (wifiPasswordInput.getText().length() > 18) {
      AppUtil.showInputError(
          wifiPasswordInput.getPasswordInput(),
          String.format(
              AppUtil.getStringRes(getContext(), R.string.pattern_wifi_password_too_long),
              (wifiPasswordInput.getText().length() - 18)));
      return false;
    }

    // The admin field is checked even when it is hidden, which works because a ticked checkbox
    // keeps it a copy of the Wi-Fi password, which has already passed the same limits.
    if (TextUtils.isEmpty(adminPasswordInput.getText())) {
      AppUtil.showInputError(adminPasswordInput.getPasswordInput(),
          getString(R.string.et_empty_alert_admin_password_input));
      return false;
    }

    if (adminPasswordInput.getText().length() < 8) {
      AppUtil.showInputError(
          adminPasswordInput.getPasswordInput(),
          String.format(
              AppUtil.getStringRes(getContext(), R.string.pattern_admin_password_too_short),
              (8 - adminPasswordInput.getText().length())));
      return false;
    }

    if (adminPasswordInput.getText().length() > 18) {
      AppUtil.showInputError(
          adminPasswordInput.getPasswordInput(),
          String.format(AppUtil.getStringRes(getContext(), R.string.pattern_admin_password_too_long),
              (adminPasswordInput.getText().length() - 18)));
      return false;
    }

    return true;
  }

  @AfterViews
  void setupViews() {
    // Listeners are attached before any text is filled in, so later prefills run through the
    // watchers.
    setupListeners();
    setHints();

    // The config fetch is posted after the action_delay resource value rather than started at
    // once.
    MainHandler.getInstance().postDelayed(new Runnable() {

      @Override
      public void run() {
        loadWifiInfo();
      }
    }, getActivity().getResources().getInteger(R.integer.action_delay));
  }

  @Override
  public void onResume() {
    super.onResume();
    AppUtil.trackEventStart("GuideFinishSettingPart1Fragment");
  }

  @Override
  public void onPause() {
    super.onPause();
    AppUtil.trackEventEnd("GuideFinishSettingPart1Fragment");
  }

  /**
   * Each password widget has its visibility flipped once from its initial state, and its inner
   * field gets a hint.
   */
  private void setHints() {
    wifiPasswordInput.togglePasswordVisibility();
    adminPasswordInput.togglePasswordVisibility();

    wifiPasswordInput.getPasswordInput().setHint(getString(R.string.et_hint_input_wifi_password));
    adminPasswordInput.getPasswordInput().setHint(getString(R.string.et_hint_input_admin_password));
  }

  private void loadWifiInfo() {
    WifiConfigGetTask task = new WifiConfigGetTask(getContext());
    // Results come back to this fragment's callbacks, and no progress dialog is shown for this
    // background fetch.
    task.setListener(this);
    task.setShowDialog(false);
    // Runs on the shared thread pool with an empty parameter array, so it can run alongside other
    // AsyncTasks.
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
  }

  /**
   * Fallback used when the config cannot be fetched: fills defaults, moves each cursor to the end
   * of its text, and caps both password fields at 18 typed characters.
   */
  private void restoreFields() {

    ssidInput.setText(WifiOptions.defaultCredentials.get("ssid"));
    wifiPasswordInput.setText(WifiOptions.defaultCredentials.get("wifi_password"));
    adminPasswordInput.setText(WifiOptions.defaultCredentials.get("admin_password"));

    ssidInput.setSelection(ssidInput.getText().length());
    wifiPasswordInput.getPasswordInput().setSelection(wifiPasswordInput.getText().length());
    adminPasswordInput.getPasswordInput().setSelection(adminPasswordInput.getText().length());

    // The 18-character input filters are only installed on this path; after a successful fetch the
    // fields rely on the watchers and validateInput for the upper limit.
    wifiPasswordInput.getPasswordInput().setFilters(new InputFilter[] {
      new InputFilter.LengthFilter(18)
    });

    adminPasswordInput.getPasswordInput().setFilters(new InputFilter[] {
      new InputFilter.LengthFilter(18)
    });

    // Unticking shows the separate admin field; if the box was already unticked, onCheckedChanged
    // does not fire, so the layout is also made visible directly.
    useToAdmin.setChecked(false);
    adminPasswordLayout.setVisibility(View.VISIBLE);
  }

  private void setupListeners() {
    useToAdmin.setOnCheckedChangeListener(this);
    addSsidWatcher();
    addWifiPasswordWatcher();
    addAdminPasswordWatcher();
  }

  private void addSsidWatcher() {

    ssidInput.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
          int count) {

        // Shows an error as soon as the SSID exceeds its byte limit but does not block typing; the
        // final check happens again in validateInput.
        int ssidByteLength = 32;

        if (openFreeWifi.isChecked()) {
          ssidByteLength = 18;
        }

        int ssidUTF8ByteLength = AppUtil.getUtf8ByteLength(ssidInput.getText()
            .toString());

        if (ssidUTF8ByteLength > ssidByteLength) {
          AppUtil.showInputError(ssidInput, String.format(
              AppUtil.getStringRes(getContext(), R.string.pattern_wifi_ssid_too_long),
              (ssidUTF8ByteLength - ssidByteLength)));
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  private void addAdminPasswordWatcher() {

    adminPasswordInput.getPasswordInput().addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
          int count) {

        // Only reacts while the admin field has focus and is visible, so text copied in from the
        // Wi-Fi field does not raise admin errors.
        if (adminPasswordInput.getPasswordInput().isFocused()) {

          if (adminPasswordLayout.getVisibility() == View.VISIBLE) {
            if (adminPasswordInput.getText().length() > 18) {

              AppUtil.showInputError(
                  adminPasswordInput.getPasswordInput(),
                  String.format(AppUtil.getStringRes(getContext(), R.string.pattern_admin_password_too_long),
                      (adminPasswordInput.getText().length() - 18)));

            } else {
              // An empty field shows no error here, since the empty case is reported only on
              // submit.
              if (!TextUtils.isEmpty(adminPasswordInput.getText())) {
                if (adminPasswordInput.getText().length() < 8) {
                  AppUtil.showInputError(
                      adminPasswordInput.getPasswordInput(),
                      String.format(
                          AppUtil.getStringRes(getContext(), R.string.pattern_admin_password_too_short),
                          (8 - adminPasswordInput.getText().length())));
                }
              }

              // Strength is only updated while the length is at most 18; over-long input leaves
              // the last level shown.
              adminPasswordLevel.setLevel(AppUtil.getPasswordStrength(s.toString()));
            }
          }
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  private void addWifiPasswordWatcher() {
    wifiPasswordInput.getPasswordInput().addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
          int count) {

        // Same 8 to 18 rule as the admin watcher, but it runs regardless of focus.
        if (wifiPasswordInput.getText().length() > 18) {
          AppUtil.showInputError(
              wifiPasswordInput.getPasswordInput(),
              String.format(AppUtil.getStringRes(getContext(), R.string.pattern_wifi_password_too_long),
                  (wifiPasswordInput.getText().length() - 18)));

        } else {
          if (!TextUtils.isEmpty(wifiPasswordInput.getText())) {
            if (wifiPasswordInput.getText().length() < 8) {
              AppUtil.showInputError(
                  wifiPasswordInput.getPasswordInput(),
                  String.format(
                      AppUtil.getStringRes(getContext(), R.string.pattern_wifi_password_too_short),
                      (8 - wifiPasswordInput.getText().length())));
            }
          }

          wifiPasswordLevel.setLevel(AppUtil.getPasswordStrength(s.toString()));
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Mirroring happens after each edit, so a ticked checkbox keeps the hidden admin field
        // equal to the Wi-Fi password.
        if (useToAdmin.isChecked()) {
          adminPasswordInput.setText(s.toString());
        }
      }
    });
  }

  private void notifySubmit() {
    // Safe to call with no listener set; the submit is then silently dropped.
    if (listener != null) {
      listener.onSubmit();
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    // Ticking hides the admin field and copies the current Wi-Fi password into it; unticking only
    // shows it again and keeps whatever text it had.
    adminPasswordLayout.setVisibility(isChecked ? View.GONE
        : View.VISIBLE);

    if (isChecked) {
      adminPasswordInput.setText(wifiPasswordInput.getText().toString());
    }
  }

  @Override
  public void onFailure(AsyncTask task, Map<String, Object> response) {
    // Each of these error callbacks falls back to the default credentials.
    restoreFields();
  }

  @Override
  public void onNoneLoginError(AsyncTask task) {
    restoreFields();
  }

  @Override
  public void onSuccess(AsyncTask task, Map<String, Object> response) {
    applyWifiInfo(response);
  }

  private void applyWifiInfo(
      Map<String, Object> response) {
    try {

      // Any parse failure or missing 2.4G block is printed and leaves the SSID field as it was,
      // without falling back to defaults.
      WifiInfo wifiInfo = AppUtil.fromMapResponseBody(response, WifiInfo.class);

      ssidInput.setText(wifiInfo.getInfo2G().getSsid());
      ssidInput.setSelection(ssidInput.getText().length());

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onNoneWifiError(AsyncTask task) {
    restoreFields();
  }

  @Override
  public void onNetworkOfflineError(AsyncTask task) {
    restoreFields();
  }

  @Override
  public void onConnectTimeoutError(AsyncTask task) {
    restoreFields();
  }

  /**
   * Leaves the fields untouched, unlike the other error callbacks.
   */
  @Override
  public void onInterruptedIOException(AsyncTask task, Exception e) {

  }

  public interface OnSubmitListener {
    void onSubmit();
  }
}
