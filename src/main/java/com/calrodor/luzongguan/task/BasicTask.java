/*
 * Base class for the app's request tasks: a subclass performs a request in doInBackground and
 * returns the response map, then usually hands it to formatResponse. formatResponse turns the map
 * into exactly one OnTaskListener callback. Exceptions from the request go to exceptionDispatch,
 * which reports the cause through a runnable posted to MessageCenter. The class also holds the
 * isShowLoading flag, which subclasses check around their progress dialog, and timing fields that
 * some subclasses fill.
 */
package com.calrodor.luzongguan.task;

import android.app.Dialog;
import android.os.AsyncTask;

import com.gallarel.lib.exception.NoneNetworkErrorException;
import com.gallarel.lib.exception.NoneWifiErrorException;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MessageCenter;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.json.JSONObject;

public abstract class BasicTask extends AsyncTask<Map<String,Object>, Void, Map<String, Object>>{

    private static final String TAG = "BasicTask";

    /**
     * Defaults to true. Subclasses read it in onPreExecute to decide whether to create the dialog
     * and again in onPostExecute to decide whether to wait for the dialog's dismissal, so it
     * should be set before execute and left unchanged until the task completes.
     */
    protected boolean isShowLoading = true;
    /* 执行时间 */
    protected long startTime = 0;
    protected long endTime = 0;

    public void setShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }

    /**
     * Each formatResponse call reaches one of these methods; onFailure can receive a null map when
     * the request produced nothing.
     */
    public interface OnTaskListener {
        void onSuccess(AsyncTask task, Map<String, Object> responseMap);
        void onNetworkOfflineError(AsyncTask task);
        void onNoneWifiError(AsyncTask task);
        void onConnectTimeoutError(AsyncTask task);
        void onInterruptedIOException(AsyncTask task, Exception e);
        void onNoneLoginError(AsyncTask task);
        void onFailure(AsyncTask task, Map<String, Object> responseMap);
    }

    /**
     * 格式化返回参数
     */
    public void formatResponse(AsyncTask task,Map<String, Object> responseMap,OnTaskListener listener){
        // Decision order: a null map gives onFailure; otherwise the status is parsed from
        // responseCode. Status 200 with a JSON body whose code is 0, or with no code key at all,
        // gives onSuccess, and 200 with any other code gives onFailure. For example, 200 with a
        // body whose code is 3 ends in onFailure. Status 403 gives onNoneLoginError, and any other
        // status gives onFailure.
        try {
            if(listener != null) {
                if(responseMap == null) {
                    listener.onFailure(task, responseMap);
                } else {
                    // Adding an empty string lets either an Integer or a String value parse; a
                    // missing key becomes the text null, which throws and ends in the catch below.
                    int responseCode = Integer.valueOf(responseMap.get("responseCode")+"");
                    if(responseCode == 200) {
                        JSONObject json = new JSONObject(responseMap.get("responseBody")+"");
                        if(json.has("code")) {
                            int code = json.getInt("code");
                            switch(code) {
                                case 0:
                                    listener.onSuccess(task, responseMap);
                                    break;
                                default:
                                    listener.onFailure(task, responseMap);
                                    break;
                            }
                        } else {
                            listener.onSuccess(task, responseMap);
                        }
                    } else if(responseCode == 403) {
                        listener.onNoneLoginError(task);
                    } else {
                        listener.onFailure(task, responseMap);
                    }
                }
            }
        } catch(Exception e) {
            // Any parse failure, such as a non-numeric status or a body that is not a JSON object,
            // is reported as onFailure with the original map.
            e.printStackTrace();
            listener.onFailure(task, responseMap);
        }
    }

    /**
     * The dismissal is posted through MessageCenter instead of running on the calling thread, so
     * it can be requested from inside doInBackground.
     */
    public void dismissDialogWhenException(final Dialog dialog){
        MessageCenter.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AppUtil.dismissDialog(dialog);
            }
        });
    }

    /**
     * 网络错误的分派
     */
    public void exceptionDispatch(final Exception e,final AsyncTask task,final OnTaskListener listener){
        // Only the four listed exception types produce a callback; other exceptions are dropped
        // here. Callers still return a null map, which later yields onFailure.
        if(e!=null){
            MessageCenter.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Anything thrown by a listener method is swallowed so that it does not escape
                    // the posted runnable.
                    try {
                        if(e instanceof NoneNetworkErrorException) {
                            listener.onNetworkOfflineError(task);
                        } else if(e instanceof NoneWifiErrorException){
                            listener.onNoneWifiError(task);
                        } else if(e instanceof SocketTimeoutException){
                            listener.onConnectTimeoutError(task);
                        } else if(e instanceof InterruptedIOException) {
                            listener.onInterruptedIOException(task,e);
                        }
                    } catch(Exception e) {}
                }
            });
        }
    }
}
