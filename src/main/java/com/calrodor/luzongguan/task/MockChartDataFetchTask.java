/*
 * Builds random chart series off the UI thread for one of four time ranges and hands them to a
 * callback. The range string given to the constructor selects a builder in doInBackground. Each
 * builder returns a map with a "labels" list of strings and a "values" list of hellocharts
 * PointValue points whose y values are random. onPostExecute runs on the UI thread and forwards
 * the map to the callback if one is set.
 */
package com.calrodor.luzongguan.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.PointValue;

public class MockChartDataFetchTask extends AsyncTask<Void, Void, Map<String, List>> {

    private String type;

    public MockChartDataFetchTask(String type) {
        this.type = type;
    }

    private MockChartDataFetchTaskCallback callback;

    public void setCallback(MockChartDataFetchTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Map<String, List> doInBackground(Void... params) {
        // Any type other than the four handled, including null, returns this empty map. In that
        // case the callback gets a map with no "labels" or "values" key.
        Map<String, List> data = new HashMap<String, List>();

        if ("hour".equals(type)) {
            data = fetchHourData();
        } else if ("day".equals(type)) {
            data = fetchDayData();
        } else if ("week".equals(type)) {
            data = fetchWeekData();
        } else if ("month".equals(type)) {
            data = fetchMonthData();
        }

        return data;
    }

    private Map<String, List> fetchHourData() {
        Map<String, List> data = new HashMap<String, List>();

        List<String> lables = new ArrayList<String>();
        int maxLength = 24;
        for (int i = 0; i < maxLength; i++) {
            // Hour labels run from "0:00" to "23:00", one per hour of the day.
            lables.add(String.format("%d:00", i));
        }

        List<PointValue> values = new ArrayList<PointValue>();
        for (int i = 0; i < maxLength; i++) {
            // (int)(Math.random() * 20) truncates a value in [0, 20), giving an integer y from 0
            // to 19. The x values run 0 to 23, lining up with the 24 labels.
            values.add(new PointValue(i, (int) (Math.random() * 20)));
        }

        data.put("labels", lables);
        data.put("values", values);

        return data;
    }

    private Map<String, List> fetchDayData() {
        Map<String, List> data = new HashMap<String, List>();

        List<String> lables = new ArrayList<String>();
        int maxLength = 30;
        // Day labels run from "1" to "30", while the x values below run from 0 to 29.
        for (int i = 1; i <= maxLength; i++) {
            lables.add(String.format("%d", i));
        }

        List<PointValue> values = new ArrayList<PointValue>();
        for (int i = 0; i < maxLength; i++) {
            values.add(new PointValue(i, (int) (Math.random() * 20)));
        }

        data.put("labels", lables);
        data.put("values", values);

        return data;
    }

    private Map<String, List> fetchWeekData() {
        Map<String, List> data = new HashMap<String, List>();

        List<String> lables = new ArrayList<String>();
        int maxLength = 52;
        // Week labels run from "1" to "52" and are paired with x values 0 to 51.
        for (int i = 1; i <= maxLength; i++) {
            lables.add(String.format("%d", i));
        }

        List<PointValue> values = new ArrayList<PointValue>();
        for (int i = 0; i < maxLength; i++) {
            values.add(new PointValue(i, (int) (Math.random() * 20)));
        }

        data.put("labels", lables);
        data.put("values", values);

        return data;
    }

    private Map<String, List> fetchMonthData() {
        Map<String, List> data = new HashMap<String, List>();

        List<String> lables = new ArrayList<String>();
        int maxLength = 12;
        // Month labels run from "0" to "11", while the x values below run from 1 to 12.
        for (int i = 0; i < maxLength; i++) {
            lables.add(String.format("%d", i));
        }

        List<PointValue> values = new ArrayList<PointValue>();
        for (int i = 1; i <= maxLength; i++) {
            values.add(new PointValue(i, (int) (Math.random() * 20)));
        }

        data.put("labels", lables);
        data.put("values", values);

        return data;
    }

    @Override
    protected void onPostExecute(Map<String, List> result) {
        super.onPostExecute(result);

        // With no callback set, the built map is discarded.
        if (callback != null) {
            callback.showChartData(result);
        }
    }

    /**
     * Receives the built map on the UI thread from onPostExecute.
     */
    public interface MockChartDataFetchTaskCallback {
        void showChartData(Map<String, List> data);
    }
}
