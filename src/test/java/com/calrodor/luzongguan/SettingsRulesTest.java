/*
 * Robolectric tests that open the router settings screens (WAN, LAN, admin password, router note
 * and the settings hub), press their buttons and check what each one refuses. Before every test,
 * setUp resets the Harness, takes the application and points it at its own router. Each test
 * builds its activity with Robolectric, fills fields and clicks save or confirm. It then waits for
 * a shown message or reads the field's error, and usually queries the router's API through standIn
 * to confirm that nothing was changed. The field, wait and message helpers come from
 * SettingsJobsTest and DevicesJobsTest.
 */
package com.calrodor.luzongguan;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calrodor.luzongguan.activity.AdminPasswordUpdateActivity_;
import com.calrodor.luzongguan.activity.LanSettingActivity_;
import com.calrodor.luzongguan.activity.SettingActivity_;
import com.calrodor.luzongguan.activity.UpdateRouterNoteActivity_;
import com.calrodor.luzongguan.activity.WanSettingActivity_;
import com.calrodor.luzongguan.standin.StandInState;
import com.calrodor.luzongguan.util.PrefsCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.calrodor.luzongguan.SettingsJobsTest.password;
import static com.calrodor.luzongguan.DevicesJobsTest.standIn;
import static com.calrodor.luzongguan.SettingsJobsTest.text;
import static com.calrodor.luzongguan.SettingsJobsTest.waitForMessage;
import static com.calrodor.luzongguan.SettingsJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The checks the settings screens make before anything is sent, and the hub's gating. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        // The application must be assigned here because onOwnRouter on the next line is called
        // with it.
        app = RuntimeEnvironment.getApplication();
        SettingsJobsTest.onOwnRouter(app);
    }

    /** A static address left empty is refused and the router keeps its WAN type (the format check's pattern is blank). */
    @Test
    public void emptyStaticIpRefused() throws Exception {
        final WanSettingActivity_ wan = Robolectric.buildActivity(WanSettingActivity_.class,
                new Intent(app, WanSettingActivity_.class)).setup().get();
        wan.findViewById(R.id.btn_static).performClick();
        // Runs the work that the static-type click posted to the main looper before save is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        wan.findViewById(R.id.btn_save).performClick();
        waitForMessage(app.getString(R.string.empty_error_ip_address));
        // The router still reports DHCP, which shows the refused save sent nothing.
        assertEquals("DHCP", standIn("/api/wan/get_info", null).get("type").getAsString());
    }

    /** A LAN address too short is refused, an empty one too. */
    @Test
    public void invalidLanAddressRefused() throws Exception {
        final LanSettingActivity_ lan = Robolectric.buildActivity(LanSettingActivity_.class,
                new Intent(app, LanSettingActivity_.class)).setup().get();
        waitUntil("LAN address", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(lan, R.id.et_ip_address).equals("127.0.0.1");
            }
        });
        // the format check's pattern is blank: only the length (7 to 15) refuses
        ((EditText) lan.findViewById(R.id.et_ip_address)).setText("127.1");
        // "127.1" has 5 characters, under the minimum of 7, so the illegal-address alert is
        // expected; the empty field further down gets a different message.
        lan.findViewById(R.id.btn_save).performClick();
        waitForMessage(app.getString(R.string.alert_ip_address_illegal));
        ((EditText) lan.findViewById(R.id.et_ip_address)).setText("");
        lan.findViewById(R.id.btn_save).performClick();
        waitForMessage(app.getString(R.string.lan_ip_input_error));
        // The router's LAN address is unchanged after both refusals.
        assertEquals("127.0.0.1", standIn("/api/lan/get_lan_config", null).get("ip").getAsString());
    }

    /** Empty old password, mismatched confirmation: refused with the field's error; a wrong old password: the router's refusal. */
    @Test
    public void adminPasswordMistakesRefused() throws Exception {
        AdminPasswordUpdateActivity_ page = Robolectric.buildActivity(AdminPasswordUpdateActivity_.class,
                new Intent(app, AdminPasswordUpdateActivity_.class)).setup().get();
        page.findViewById(R.id.btn_save).performClick();
        // With every field empty, the error lands on the old-password field; error() gives null
        // when none is set, so a missing error fails the assertion instead of throwing.
        assertEquals(app.getString(R.string.empty_error_old_password_input), error(page, R.id.et_old_password));

        password(page, R.id.et_old_password, StandInState.ADMIN_PASSWORD);
        password(page, R.id.et_new_password, "newpass123");
        password(page, R.id.et_confirm_password, "newpass124");
        page.findViewById(R.id.btn_save).performClick();
        assertEquals(app.getString(R.string.alert_admin_password_confirm_password_is_not_same_as_new_password),
                error(page, R.id.et_confirm_password));

        // The confirmation is reset to match newpass123 so the local checks pass and the request
        // reaches the router with the wrong old password.
        password(page, R.id.et_old_password, "wrongpass");
        password(page, R.id.et_confirm_password, "newpass123");
        page.findViewById(R.id.btn_save).performClick();
        waitUntil("the router's refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SettingsJobsTest.shownMessages().contains("原密码错误");
            }
        });
        // After the router's refusal, the page stays open instead of finishing.
        assertFalse(page.isFinishing());
        // Logging in with the original admin password still returns code 0, so the password was
        // not changed.
        assertEquals(0, standIn("/api/auth/login", "{password: '" + StandInState.ADMIN_PASSWORD + "'}").get("code").getAsInt());
    }

    /**
     * Reads the error of the input inside a CustomPasswordWidget; the cast fails if the id names
     * any other kind of view.
     */
    static String error(android.app.Activity page, int id) {
        CharSequence error = ((com.calrodor.luzongguan.widget.CustomPasswordWidget) page.findViewById(id))
                .getPasswordInput().getError();
        return error == null ? null : error.toString();
    }

    /** An empty router name is refused. */
    @Test
    public void emptyRouterNameRefused() throws Exception {
        UpdateRouterNoteActivity_ page = Robolectric.buildActivity(UpdateRouterNoteActivity_.class,
                new Intent(app, UpdateRouterNoteActivity_.class)).setup().get();
        EditText note = page.findViewById(R.id.note);
        note.setText("");
        page.findViewById(R.id.btn_confirm).performClick();
        // String.valueOf turns a null error into "null", so a missing error fails the comparison
        // rather than throwing.
        assertEquals(app.getString(R.string.alert_router_note_is_empty), String.valueOf(note.getError()));
    }

    /** Without a cloud login the notes cell is hidden and the upgrade check asks for the login. */
    @Test
    public void hubWithoutCloudLogin() throws Exception {
        // The cached cloud cookie is cleared before the hub is built, so the hub is created
        // without a cloud login.
        PrefsCache.setString(app, "CACHE_SERVER_COOKIE", null);
        SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class,
                new Intent(app, SettingActivity_.class)).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.cell_router_notes).getVisibility());
        // Without a cloud login, tapping upgrade must show the login-required alert.
        settings.findViewById(R.id.cell_router_upgrade).performClick();
        waitForMessage(app.getString(R.string.alert_cloud_account_none_login));
    }
}
