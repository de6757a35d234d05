package com.calrodor.luzongguan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.calrodor.luzongguan.activity.HomeActivity_;
import com.calrodor.luzongguan.util.PrefsCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicesJobsTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @Test
    public void scratch() throws Exception {
        final Activity home = Robolectric.buildActivity(HomeActivity_.class, new Intent()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) home.findViewById(R.id.devices_list);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        System.out.println("LIANSHANG " + PrefsCache.getBoolean2(home, "CACHE_STATUS_IS_LIANSHANG_ROUTER", false));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
