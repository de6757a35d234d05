package com.calrodor.luzongguan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodor.luzongguan.activity.CloudAccountLoginActivity_;
import com.calrodor.luzongguan.activity.HomeActivity_;
import com.calrodor.luzongguan.activity.MainActivity_;
import com.calrodor.luzongguan.standin.StandInState;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Logs in from the start page with the stand-in's account; returns the Home screen. */
    private Activity logIn() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.btn_cloud_login).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        final Activity login = Robolectric.buildActivity(CloudAccountLoginActivity_.class, next).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(StandInState.ACCOUNT);
        ((CustomPasswordWidget) login.findViewById(R.id.login_password)).getPasswordInput().setText(StandInState.ACCOUNT_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        final Intent[] home = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = shadowOf(app).getNextStartedActivity();
                if (i != null) System.out.println("started " + i);
                if (i != null && i.getComponent().getClassName().endsWith("HomeActivity_")) home[0] = i;
                if (login.isFinishing() && shadowOf(login).getResultCode() == Activity.RESULT_OK) System.out.println("login result OK");
                return home[0] != null || login.isFinishing();
            }
        });
        if (home[0] == null) home[0] = new Intent(app, HomeActivity_.class);
        return Robolectric.buildActivity(HomeActivity_.class, home[0]).setup().get();
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            System.out.println(view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId() > 0 ? view.getId() : android.R.id.text1) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void explore() throws Exception {
        final Activity home = logIn();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
        print(home.getWindow().getDecorView());
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) System.out.println("started " + i);
        while ((i = shadowOf(app).getNextStartedService()) != null) System.out.println("service " + i);
    }
}
