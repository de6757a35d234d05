// Stand-in for AuthReceiver of the Wi-Fi master-key sign-in SDK (not served by any registry): the
// receiver that AuthHandlerImpl registers; it hands a finished download and the key app's sign-in
// message ("wifi.intent.action.AUTHSDK_MESSAGE") back to the handler.
package com.auth.web;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AuthReceiver extends BroadcastReceiver {

    private final AuthHandlerImpl handler;

    AuthReceiver(AuthHandlerImpl handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            handler.onDownloadComplete(intent);
        } else if ("wifi.intent.action.AUTHSDK_MESSAGE".equals(intent.getAction())) {
            handler.onAuthMessage(intent);
        }
    }
}
