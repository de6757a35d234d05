/*
 * Holds the plumbing the gateway request tasks share: a showDialog switch, a callback contract,
 * and two routers that turn a response map or an exception into at most one callback call.
 * Subclasses make the request in doInBackground and send any caught exception to dispatchError
 * from the worker thread. They pass the returned map to dispatchResult on the main thread.
 * dispatchResult reads the map's responseCode and responseBody entries, so it relies on the
 * request helper filling those keys.
 */
package com.calrodor.luzongguan.task;

import android.app.Dialog;
import android.os.AsyncTask;

import com.gallarel.lib.exception.NoneNetworkErrorException;
import com.gallarel.lib.exception.NoneWifiErrorException;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseNetworkTask<Params, Result> extends AsyncTask<Params, Void, Result> {
    /**
     * Defaults to true, so tasks that check it show a progress dialog unless setShowDialog(false)
     * is called before execute.
     */
    protected boolean showDialog = true;
    /**
     * Subclasses set these around the request; VersionCheckTask records the time before and after
     * its download.
     */
    protected long startTime = 0L;
    protected long endTime = 0L;

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    // Each task keeps its callback under one of these two names; the other name hands it on.
    public void setCallback(ResultCallback callback) {
        setListener(callback);
    }

    public void setListener(ResultCallback listener) {
        setCallback(listener);
    }

    /**
     * dispatchResult uses onSuccess, onFailure and onNoneLoginError; dispatchError uses the other
     * four methods.
     */
    public static interface ResultCallback {
        public void onSuccess(AsyncTask task, Map<String, Object> result);

        public void onNoneLoginError(AsyncTask task);

        public void onFailure(AsyncTask task, Map<String, Object> result);

        public void onNoneWifiError(AsyncTask task);

        public void onNetworkOfflineError(AsyncTask task);

        public void onInterruptedIOException(AsyncTask task, Exception e);

        public void onConnectTimeoutError(AsyncTask task);
    }

    public void dispatchResult(AsyncTask task, final Map<String, Object> result, final ResultCallback listener) {
        try {
            if (listener != null) {
                // A null result, as left after a failed request, counts as a failure.
                if (result == null) {
                    listener.onFailure(task, result);
                } else {
                    // The value is parsed through toString, so an Integer or a numeric String both
                    // work; a missing key or a non-numeric value throws and ends in the catch as
                    // onFailure.
                    int code = Integer.valueOf(result.get("responseCode").toString());
                    if (code == 200) {
                        // With HTTP 200, a body of {"code":0} gives onSuccess, {"code":5} gives
                        // onFailure, and a JSON object with no code field gives onSuccess; a body
                        // that is not a JSON object throws and becomes onFailure.
                        JSONObject content = new JSONObject(result.get("responseBody").toString());
                        if (content.has("code")) {
                            if (content.getInt("code") == 0) {
                                listener.onSuccess(task, result);
                            } else {
                                listener.onFailure(task, result);
                            }
                        } else {
                            listener.onSuccess(task, result);
                        }
                    } else {
                        // Only 403 counts as a missing login; for example, 404 or 500 give
                        // onFailure with the raw map.
                        if (code == 403) {
                            listener.onNoneLoginError(task);
                        } else {
                            listener.onFailure(task, result);
                        }
                    }
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();

            listener.onFailure(task, result);
        }
    }

    public void dismissDialog(final Dialog dialog) {
        // Posting to the main handler lets any thread ask for a dismissal, while the dialog itself
        // is only touched on the UI thread.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AppUtil.dismissDialog(dialog);
            }
        });
    }

    public void dispatchError(final Exception exception, final AsyncTask task, final ResultCallback callback) {
        if(exception == null) return ;
        // Subclasses call this from doInBackground, so the callback is moved onto the main thread
        // before it runs.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // SocketTimeoutException is a subclass of InterruptedIOException, so it has to
                    // be tested first to reach onConnectTimeoutError. Any other exception type
                    // matches no branch and gets no callback. An exception thrown inside the
                    // callback, including one from a null callback, is swallowed.
                    if (exception instanceof NoneNetworkErrorException) {
                        callback.onNetworkOfflineError(task);
                    } else if (exception instanceof NoneWifiErrorException) {
                        callback.onNoneWifiError(task);
                    } else if (exception instanceof SocketTimeoutException) {
                        callback.onConnectTimeoutError(task);
                    } else if (exception instanceof InterruptedIOException) {
                        callback.onInterruptedIOException(task, exception);
                    }
                } catch (Exception e) {}
            }
        });
    }
}
