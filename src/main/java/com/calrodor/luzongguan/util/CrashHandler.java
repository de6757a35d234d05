package com.calrodor.luzongguan.util;

import android.content.Context;
import android.os.Environment;

import com.gallarel.lib.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Logs every uncaught exception and writes its report into a file of its own in
 * MatrixCommonConts.APP_CRASH_PATH, then hands it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // A second init would make this handler its own successor.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String report = CommonUtil.wholeExceptionInfo(throwable);
        MatrixLogUtil.ERROR("CrashHandler", report);
        saveReport(report);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /** The path's /sdcard is the device's external storage. */
    private void saveReport(String report) {
        File dir = new File(MatrixCommonConts.APP_CRASH_PATH.replaceFirst("^/sdcard",
                Environment.getExternalStorageDirectory().getPath()));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + System.currentTimeMillis() + ".log"))) {
            out.write(report.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            MatrixLogUtil.ERROR("CrashHandler", CommonUtil.wholeExceptionInfo(e));
        }
    }
}
