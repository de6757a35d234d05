package com.calrodor.luzongguan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodor.luzongguan.activity.CloudAccountLoginActivity_;
import com.calrodor.luzongguan.activity.HomeActivity_;
import com.calrodor.luzongguan.activity.MainActivity_;
import com.calrodor.luzongguan.activity.RegistActivity_;
import com.calrodor.luzongguan.activity.RegistBeforeActivity_;
import com.calrodor.luzongguan.activity.RouterLoginActivity_;
import com.calrodor.luzongguan.activity.WifiMasterKeyNoInstalled;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.standin.StandInState;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start page, sign-up, log-in and account jobs ([1]-[11] of ref/jobs.md), driven from the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    /** Idles the main looper (advancing its clock) until the condition holds; AsyncTasks run on real threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Waits until the activity starts another one, and builds that one as started. */
    static Activity next(final Activity from) throws Exception {
        final ShadowActivity shadow = shadowOf(from);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadow.getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    static Intent waitStarted(final Activity from, final Class<?> target) throws Exception {
        final ShadowActivity shadow = shadowOf(from);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = shadow.peekNextStartedActivity();
                if (i != null && !i.getComponent().getClassName().equals(target.getName())) {
                    shadow.getNextStartedActivity();
                    return false;
                }
                return i != null;
            }
        });
        return shadow.getNextStartedActivity();
    }

    static Activity startPage() {
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        EditText e = v instanceof CustomPasswordWidget ? ((CustomPasswordWidget) v).getPasswordInput() : (EditText) v;
        e.setText(text);
    }

    static String latestDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null ? null : (TextView) d.findViewById(R.id.msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** [1] Start page: buttons follow CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT; RESULT_OK from log-in leads to Home. */
    @Test
    public void startPageButtonsAndLoginResultLeadHome() throws Exception {
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class).setup();
        Activity main = c.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_regist).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_cloud_login).getVisibility());
        PrefsCache.setBoolean(main, "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", true);
        c.pause().resume();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_regist).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_cloud_login).getVisibility());
        PrefsCache.setBoolean(main, "CACHE_STATUS_IS_BIND_AFTER_FIRST_INIT", false);
        c.pause().resume();

        click(main, R.id.btn_cloud_login);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudAccountLoginActivity_.class.getName(), login.getComponent().getClassName());
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(HomeActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** [2] Choose a sign-in method: each button opens its screen. */
    @Test
    public void registBeforeOffersEachSignInMethod() throws Exception {
        Activity main = startPage();
        click(main, R.id.btn_regist);
        Activity before = next(main);
        assertTrue(before instanceof RegistBeforeActivity_);
        int[] buttons = {R.id.btn_regist, R.id.btn_local_login, R.id.btn_cloud_login, R.id.btn_login_wifi_master};
        Class<?>[] screens = {RegistActivity_.class, RouterLoginActivity_.class, CloudAccountLoginActivity_.class,
                WifiMasterKeyNoInstalled.class};
        for (int i = 0; i < buttons.length; i++) {
            click(before, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(before).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** [4] Cloud log-in: cookie kept, CloudAccountInfo row, token dispatched, then Home. */
    @Test
    public void cloudLoginKeepsCookieAndGoesHome() throws Exception {
        Activity main = startPage();
        click(main, R.id.btn_cloud_login);
        Activity login = next(main);
        type(login, R.id.login_account, StandInState.ACCOUNT);
        type(login, R.id.login_password, StandInState.ACCOUNT_PASSWORD);
        click(login, R.id.btn_login);
        waitStarted(login, HomeActivity_.class);
        assertTrue(PrefsCache.getString2(login, "CACHE_SERVER_COOKIE", "").startsWith("token="));
        CloudAccountInfo account = CloudAccountInfo.findOnlineAccount();
        assertNotNull(account);
        assertEquals(StandInState.ACCOUNT, account.getUsername());
    }
}
