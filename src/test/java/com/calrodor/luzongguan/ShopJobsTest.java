package com.calrodor.luzongguan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calrodor.luzongguan.activity.CloudAccountLoginActivity_;
import com.calrodor.luzongguan.activity.HomeActivity_;
import com.calrodor.luzongguan.standin.StandInState;
import com.calrodor.luzongguan.util.PrefsCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void explore() throws Exception {
        Harness.setUp();
        final android.content.Context app = RuntimeEnvironment.getApplication();
        Activity login = Robolectric.buildActivity(CloudAccountLoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(StandInState.ACCOUNT);
        ((com.calrodor.luzongguan.widget.CustomPasswordWidget) login.findViewById(R.id.login_password)).setText(StandInState.ACCOUNT_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> PrefsCache.getString2(app, "CACHE_SERVER_COOKIE", null) != null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        System.out.println("NEXT: " + shadowOf(login).getNextStartedActivity());
        Intent i = new Intent(app, HomeActivity_.class).putExtra("position", 1);
        Activity home = Robolectric.buildActivity(HomeActivity_.class, i).setup().get();
        for (int k = 0; k < 50; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
        View v = home.findViewById(R.id.wifi_master_key_cell);
        System.out.println("CELL: " + v + " normal=" + (home.findViewById(R.id.layer_normal) == null ? null : home.findViewById(R.id.layer_normal).getVisibility()));
        Start.class.getName();
        dump(home.getWindow().getDecorView(), "");
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }
}
