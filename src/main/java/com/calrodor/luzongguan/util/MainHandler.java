/*
 * Holds one Handler created by init. getInstance returns null until init runs, and new Handler()
 * binds to the looper of the calling thread, so init must run on the thread that should process
 * messages.
 */
package com.calrodor.luzongguan.util;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class MainHandler extends Handler {

    private static final String TAG = MainHandler.class.getName();

    private static MainHandler instance = null;

    private Map<String, Object> data = new HashMap<String, Object>();

    public static void init() {
        if (instance == null) {
            instance = new MainHandler();
        }
    }

    public static MainHandler getInstance() {
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
    }
}
