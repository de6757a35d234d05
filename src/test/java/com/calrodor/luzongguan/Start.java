/*
 * Launches the app as a device would and records what it first shows. After Harness.setUp, the
 * test asks the package manager for the launch intent, builds that activity under Robolectric with
 * native graphics, and drains the main looper. It then prints the application and activity class
 * names, the router and MQTT addresses from system properties, and every visible non-empty text in
 * the window. It also writes the window as a PNG under target/screenshots.
 */
package com.calrodor.luzongguan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on this machine: `mvn -q test -Dtest=Start`. With the stand-ins and the phone's
 * side from Harness, it creates the Application from the manifest, launches the manifest's
 * launcher activity, prints the texts it shows and saves a screenshot. Its name matches no
 * surefire default pattern, so a plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Runs before the application or its package manager is read, so the activity starts with
        // Harness's setup already in place.
        Harness.setUp();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the manifest's launcher, so nothing here names an activity;
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work that the launched activity posted to the main looper, so the texts and the
        // screenshot show the settled screen.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher activity: " + activity.getClass().getName());
        System.out.println("Router and cloud stand-in: http://" + System.getProperty("luzongguan.router")
                + ", MQTT broker: " + System.getProperty("luzongguan.mqtt"));
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);

        // The decor view has its size from the layout done by setup(); a zero width or height
        // would make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File file = new File("target/screenshots/start.png");
        // The path is relative to the working directory, and mkdirs creates target/screenshots if
        // it is absent.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value 100 has no effect on the output.
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getPath());
    }

    /**
     * Walks the view tree depth first; a view that is INVISIBLE or GONE returns before recursing,
     * so none of its children are printed either.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
