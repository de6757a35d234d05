/*
 * Robolectric tests that the device note, Wi-Fi settings and device speed-limit screens check
 * their input before acting. Each test builds one screen, enters a value and presses confirm or
 * save, then checks three things: the field's error text, the dialogs shown and what the router
 * now reports. Before every test, setUp runs Harness.setUp and then DevicesJobsTest.localRouter
 * with the application.
 */
package com.calrodor.luzongguan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.calrodor.luzongguan.activity.DeviceDetailActivity_;
import com.calrodor.luzongguan.activity.UpdateDeviceNoteActivity_;
import com.calrodor.luzongguan.activity.WifiSettingActivity_;
import com.calrodor.luzongguan.standin.StandInState;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.calrodor.luzongguan.DevicesJobsTest.idle;
import static com.calrodor.luzongguan.DevicesJobsTest.standIn;
import static com.calrodor.luzongguan.DevicesJobsTest.text;
import static com.calrodor.luzongguan.Harness.waitFor;
import static com.calrodor.luzongguan.DevicesJobsTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The checks the device and Wi-Fi jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DevicesRulesTest {
    /**
     * Taken from Robolectric's application in setUp; used to build intents and to read string
     * resources for the expected messages.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The HTTP and MQTT servers start only on the first call in the JVM. Later calls find
        // luzongguan.router set and return, then only redo the phone's Wi-Fi, connectivity and
        // MqttService binding.
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
        DevicesJobsTest.localRouter(app);
    }

    @Test
    public void anEmptyDeviceNameIsRefused() throws Exception {
        // The note screen gets its device from the "device" extra of the intent it is built with.
        Intent intent = new Intent(app, UpdateDeviceNoteActivity_.class).putExtra("device", DevicesJobsTest.pad());
        Activity note = Robolectric.buildActivity(UpdateDeviceNoteActivity_.class, intent).setup().get();
        EditText input = (EditText) note.findViewById(R.id.note);
        // An empty name must be refused on the spot: an error on the field, no dialog at all and
        // the screen left open.
        input.setText("");
        note.findViewById(R.id.btn_confirm).performClick();
        idle(1000);
        assertEquals(app.getString(R.string.alert_device_note_empty), String.valueOf(input.getError()));
        // A null latest dialog shows that the refused input opened no dialog of any kind during
        // this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(note.isFinishing());
    }

    @Test
    public void aTooShortWifiPasswordIsRefused() throws Exception {
        final Activity wifi = Robolectric.buildActivity(WifiSettingActivity_.class).setup().get();
        // The form fills from the router's config in the background; waiting for the 2.4 GHz SSID
        // makes the save click check the loaded form, not an empty one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StandInState.SSID.equals(text(wifi, R.id.et_ssid_2g));
            }
        });
        EditText password = ((CustomPasswordWidget) wifi.findViewById(R.id.et_password_2g)).getPasswordInput();
        password.setText("1234");
        // The count of shown dialogs before the click lets the test prove that the click added
        // none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        wifi.findViewById(R.id.btn_save).performClick();
        // The expected message is the resource pattern filled with 4.
        assertEquals(String.format(app.getString(R.string.pattern_wifi_password_too_short), 4), String.valueOf(password.getError()));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The router's stored 2.4 GHz password is still "12345678", so the refused password was
        // never sent.
        assertEquals("12345678", standIn("/api/wifi/get_config", null).getAsJsonObject("2g").get("password").getAsString());
    }

    /** Both fields left empty mean "no limit": the limit is removed (rm_bw), not set to 0. */
    @Test
    public void anEmptySpeedLimitRemovesTheLimit() throws Exception {
        // Gives the device with this MAC a limit of 1024 up and 2048 down first, so there is a
        // limit for the test to remove.
        standIn("/api/qos/manual/set_bw", "{mac: '02:00:00:00:00:05', ip: '127.0.0.5', up: 1024, down: 2048}");
        final Activity detail = Robolectric.buildActivity(DeviceDetailActivity_.class,
                new Intent(app, DeviceDetailActivity_.class).putExtra("device", DevicesJobsTest.pad())).setup().get();
        // Waits until the detail screen shows the download limit read from the router, whose text
        // begins with the 2 of 2048.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail, R.id.down_limit).startsWith("2");
            }
        });
        detail.findViewById(R.id.speed_limit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.up_limit)).setText("");
        ((EditText) dialog.findViewById(R.id.down_limit)).setText("");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitForDialog(app.getString(R.string.success_alert_delete_speedlimit));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Once the limit is gone, the detail screen falls back to the default label.
                return app.getString(R.string.label_speedlimit_default).equals(text(detail, R.id.down_limit));
            }
        });
        // The router's limit list no longer holds the device's MAC.
        assertTrue(!standIn("/api/qos/manual/get_bw", null).toString().contains("02:00:00:00:00:05"));
    }
}
