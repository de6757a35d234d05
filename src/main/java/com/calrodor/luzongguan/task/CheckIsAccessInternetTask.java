/*
 * Decides on a background thread whether internet access works, in two stages. First a ping of
 * MatrixCommonConts.PING_HOST must return "success"; only then does CommonUtil.isAccessInternet
 * run a web check. The resulting boolean reaches the callback in onPostExecute. It is a standalone
 * AsyncTask and does not use BasicTask.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MatrixCommonConts;
import com.calrodor.luzongguan.util.MatrixLogUtil;

/**
 * 检测能否访问互联网的任务
 * */
public class CheckIsAccessInternetTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "CheckIsAccessInternetTask";
    private CheckIsAccessInternetTaskCallback callback;
    private Context context;

    public CheckIsAccessInternetTask(Context context,CheckIsAccessInternetTaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        long startTime = System.currentTimeMillis();
        boolean flag = "success".equals(AppUtil.pingHost(MatrixCommonConts.PING_HOST));
        // The web check runs only after a successful ping, so a failed ping returns false without
        // it; &= keeps false if either stage fails.
        if(flag) {
            flag &= CommonUtil.isAccessInternet(context, "https://www.wifi.com/");
        }
        long endTime = System.currentTimeMillis();
        // The elapsed time covers both stages and is only logged.
        MatrixLogUtil.DEBUG(TAG,"cost time:"+(endTime - startTime));
        return flag;
    }

    @Override
    protected void onPostExecute(Boolean flag) {
        super.onPostExecute(flag);
        // A null callback simply drops the result.
        if(callback != null) {
            callback.isAccessInternet(flag);
        }
    }

    public interface CheckIsAccessInternetTaskCallback {
        void isAccessInternet(boolean isAccess);
    }
}
