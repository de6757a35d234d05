/*
 * Robolectric tests for three rules of the setup wizard: remote mode refuses a re-run of the
 * guide, Wi-Fi being off blocks the router search until retry, and the finish form checks its
 * fields. Each test builds one page with Robolectric.buildActivity(...).setup() and drives it
 * through helpers shared with WizardJobsTest (click, type, dialogText, waitPage). Results that may
 * arrive after setup returns are awaited with Harness.waitFor on a condition rather than checked
 * once. Harness.setUp has to run before each test, ahead of any page being built.
 */
package com.calrodor.luzongguan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import com.calrodor.luzongguan.activity.GuideFinishSettingActivity_;
import com.calrodor.luzongguan.activity.NoticeActivity_;
import com.calrodor.luzongguan.activity.RouterSearchActivity_;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart1Fragment;
import com.calrodor.luzongguan.fragment.RouterSearchLoadingFragment;
import com.calrodor.luzongguan.util.PrefsCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.calrodor.luzongguan.WizardJobsTest.click;
import static com.calrodor.luzongguan.WizardJobsTest.dialogText;
import static com.calrodor.luzongguan.WizardJobsTest.type;
import static com.calrodor.luzongguan.Harness.waitFor;
import static com.calrodor.luzongguan.WizardJobsTest.waitPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the setup wizard rests on: where it may start, Wi-Fi off, and the finish form's checks. */
@RunWith(RobolectricTestRunner.class)
public class WizardRulesTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        // Every test uses this application for prefs, system services and the intents that open
        // pages.
        app = RuntimeEnvironment.getApplication();
    }

    /** Re-running the guide is refused in remote mode: a notice, and the page closes. */
    @Test
    public void reInitRefusedInRemoteMode() throws Exception {
        // The flag is stored before the page is built, so it is already set when next is clicked.
        PrefsCache.setBoolean(app, "CACHE_STATUS_IS_REMOTE_CONTROL", true);
        final Activity notice = Robolectric.buildActivity(NoticeActivity_.class,
                new Intent(app, NoticeActivity_.class).putExtra("reInit", true)).setup().get();
        click(notice, R.id.next);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(dialog).contains(notice.getString(R.string.dialog_title_not_local_control)));
        // btn_2 of the notice dialog is the button that should close the page; finishing is polled
        // rather than asserted at once.
        dialog.findViewById(R.id.btn_2).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notice.isFinishing();
            }
        });
        // No started activity means the page closed without moving on to the next guide step.
        assertNull(shadowOf(notice).getNextStartedActivity());
    }

    /** With the phone's Wi-Fi off the search asks to turn it on; retry searches again. */
    @Test
    public void wifiOffAsksThenRetries() throws Exception {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Wi-Fi was switched off just above, before the page exists, so the search's first check
        // sees it off.
        final RouterSearchActivity_ search = Robolectric.buildActivity(RouterSearchActivity_.class,
                new Intent(app, RouterSearchActivity_.class)).setup().get();
        final String title = search.getString(R.string.router_search_wifi_not_open_title);
        // The dialog may appear only after setup returns, so the latest dialog is polled until its
        // text contains the expected title.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && dialogText(d).contains(title);
            }
        });
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // Wi-Fi was turned back on just above, so pressing btn_2 (retry) finds it enabled.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        // Idling the main looper runs the posted work, so the container holds the loading fragment
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof RouterSearchLoadingFragment);
    }

    /** The finish form refuses an empty name and a too long admin password, and sends nothing. */
    @Test
    public void finishFormRefusesEmptyNameAndLongPassword() throws Exception {
        GuideFinishSettingActivity_ finish = Robolectric.buildActivity(GuideFinishSettingActivity_.class,
                new Intent(app, GuideFinishSettingActivity_.class)).setup().get();
        waitPage(finish, GuideFinishSettingPart1Fragment.class);
        final EditText ssid = (EditText) finish.findViewById(R.id.et_ssid);
        // The SSID field is filled after the page opens; waiting for text first makes the empty
        // value typed below replace that fill.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ssid.getText().length() > 0;
            }
        });
        type(finish, R.id.et_ssid, "");
        click(finish, R.id.step_one_submit);
        // An empty name puts its error on the SSID EditText itself.
        assertEquals(finish.getString(R.string.et_empty_alert_ssid_input),
                ((EditText) finish.findViewById(R.id.et_ssid)).getError().toString());

        type(finish, R.id.et_ssid, "Home");
        type(finish, R.id.et_wifi_password, "12345678");
        // A 20-character admin password, with a valid name and Wi-Fi password, so only the admin
        // password can fail.
        type(finish, R.id.et_admin_password, "12345678901234567890");
        click(finish, R.id.step_one_submit);
        // The error is read from the inner input of CustomPasswordWidget, not from the widget, and
        // is the pattern formatted with 2.
        assertEquals(String.format(finish.getString(R.string.pattern_admin_password_too_long), 2),
                ((com.calrodor.luzongguan.widget.CustomPasswordWidget) finish.findViewById(R.id.et_admin_password))
                        .getPasswordInput().getError().toString());
        // The page still showing part 1 means the submit did not move the form on.
        assertTrue(finish.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof GuideFinishSettingPart1Fragment);
    }
}
