/*
 * A singleton Handler that exists only after initInstance; until then getInstance returns null.
 * The no-argument Handler constructor binds to the calling thread's looper, so that thread needs
 * one. Message handling uses Handler's default.
 */
package com.calrodor.luzongguan.util;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息中转中心
 */
public class MessageCenter extends Handler {
	private static MessageCenter mesCen;
    private Map<String, Object> msgObj = new HashMap<>();
	private static final String TAG = MessageCenter.class.getName();

	public static void initInstance() {
		if (mesCen == null) {
		   mesCen = new MessageCenter();
		}
	}

	/**
	 * @return the mesCen
	 */
	public static MessageCenter getInstance() {
		return mesCen;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

}
