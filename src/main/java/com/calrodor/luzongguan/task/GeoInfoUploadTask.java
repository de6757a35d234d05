/*
 * Posts the caller's map as a JSON body to the geo-info upload endpoint and returns the response
 * map from doInBackground. The task has no listener and overrides no post-execute step, so a
 * failure is only printed and leaves the result null.
 */
package com.calrodor.luzongguan.task;

import android.content.Context;

import com.gallarel.lib.enumeration.HttpPostType;
import com.gallarel.lib.util.InternetUtil;

import java.util.Map;

public class GeoInfoUploadTask extends BaseNetworkTask<Map<String, Object>, Map<String, Object>> {

    private Context context;

    public GeoInfoUploadTask(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String, Object> doInBackground(Map<String, Object>... params) {
        Map<String, Object> result = null;
        if (!isCancelled()) {
            try {
                String url = String.format("https://%s/api/stat/uploadGeoInfo", "record.vendor.example");
                result = InternetUtil.doPost(context, url, HttpPostType.JSON, null, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
