/*
 * Shows probe statistics for the current router as a line chart plus a list, with hour, day, week
 * and month tabs choosing the period. Each tab marks its button pressed and starts a
 * ProbeStatTask, which reports back through the ResultCallback methods. onSuccess parses only the
 * latest task's response, turning the first data item's values into points whose x is their index.
 * Those points feed both the chart and the list adapter. The values, currentType and
 * latestProbeTask fields are shared between the request side and the callbacks.
 */
package com.calrodor.luzongguan.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.adapter.ChartPointAdapter;
import com.calrodor.luzongguan.bean.ChartDataInfo;
import com.calrodor.luzongguan.bean.ChartDataItem;
import com.calrodor.luzongguan.bean.ChartDataValueItem;
import com.calrodor.luzongguan.comparators.PointYComparator;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.ProbeStatTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.GlobalAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_shop_probe_detail)
public class ShopProbeDetailActivity extends BaseActivity implements BaseNetworkTask.ResultCallback {
    private static final String TAG = "ShopProbeDetailActivity";

    @ViewById(R.id.chart)
    LineChartView chart;

    @ViewById(R.id.btn_hour)
    Button btnHour;

    @ViewById(R.id.btn_day)
    Button btnDay;

    @ViewById(R.id.btn_week)
    Button btnWeek;

    @ViewById(R.id.btn_month)
    Button btnMonth;

    @ViewById(R.id.nav)
    ViewGroup nav;

    @ViewById(R.id.data_list)
    ListView dataList;

    @ViewById(R.id.tool_bar)
    Toolbar toolBar;

    @ViewById(R.id.title)
    TextView title;

    /**
     * Period of the latest request. It is read again when that response's labels are formatted,
     * which matches only because results of older requests are never parsed.
     */
    private String currentType = "hour";

    /**
     * Raw items of the latest parsed response, or null after an empty one; the chart's touch
     * listener indexes into it.
     */
    private List<ChartDataValueItem> values;

    private ChartPointAdapter adapter;

    /**
     * Most recently started request, compared by identity in onSuccess so a slower earlier request
     * cannot overwrite newer data.
     */
    private AsyncTask latestProbeTask;

    /**
     * Colour resource for the plotted line, resolved to a colour value only when the line is
     * built.
     */
    public static final int LINE_COLOR = R.color.color_shop_probe_line;

    public static final int ACTIVE_COLOR = R.color.color_shop_probe;

    /**
     * Each click starts a new request, even when the tapped tab is already active.
     */
    @Click({R.id.btn_hour, R.id.btn_day, R.id.btn_week, R.id.btn_month})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_hour:
                hourClicked();
                break;
            case R.id.btn_day:
                dayClicked();
                break;
            case R.id.btn_week:
                weekClicked();
                break;
            case R.id.btn_month:
                monthClicked();
                break;
        }
    }

    @AfterViews
    void init() {
        initToolbar();
        initWindow();
        initChart();
    }

    private void initChart() {
        // makeHourActive already starts an hour request, and initChartData starts a second one.
        // Only the second is parsed, because latestProbeTask then refers to it.
        makeHourActive();
        initChartView();
        initChartData();
    }

    private void initChartView() {
        // Horizontal zoom and container scrolling let a long series be panned along the x axis
        // instead of squeezed into the view.
        chart.setInteractive(true);
        chart.setZoomType(ZoomType.HORIZONTAL);
        chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue pointValue) {
                if (values != null && !values.isEmpty()) {
                    // Point pointIndex was built from values.get(pointIndex) with x = pointIndex in
                    // the same order, so the touched point's index is also its index in values.
                    // values is replaced by each successful response.
                    ChartDataValueItem item = values.get(pointIndex);
                    // The popup text joins time and count with a colon, so an item with time t and
                    // count 7 shows "t:7".
                    AppUtil.showCustomPopDialog(context, String.format("%s:%d", item.getTime(), item.getCount()), getResources().getInteger(R.integer.action_delay_2000));
                }
            }

            @Override
            public void onValueDeselected() {

            }
        });
    }

    private void initChartData() {
        fetchChartData("hour");
    }

    private void fetchChartData(String type) {
        try {
            // Set before the task starts so a later parse formats labels for this period.
            currentType = type;
            // The router code comes from the shared current router. If that router is null, the
            // resulting exception is caught below and no request starts.
            ProbeStatTask task = new ProbeStatTask(this, GlobalAttributes.Attribute.currentRouter.getUcode(), type, "", "", "");
            // Recorded before execution so any callback from this task already sees it as the
            // latest.
            latestProbeTask = task;
            task.setListener(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            taskList.add(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void formatPointsArr(int[] pointsArr, List<PointValue> sortedPointList, List<PointValue> pointList) {
        //看有两个个数据: 最大的和最小的
        int minIndex = pointList.indexOf(sortedPointList.get(0));
        int maxIndex = pointList.indexOf(sortedPointList.get(sortedPointList.size() - 1));
        pointsArr[0] = minIndex;
        pointsArr[1] = maxIndex;
    }

    private void initWindow() {
        //使App内容显示在状态栏下面
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.color_shop_probe));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);

        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);

        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolBar.setBackgroundColor(getResources().getColor(R.color.color_shop_probe));

        title.setText(AppUtil.getStringRes(context, R.string.page_title_shop_probe_detail));
    }

    private void hourClicked() {
        makeHourActive();
    }

    private void dayClicked() {
        makeDayActive();
    }

    private void weekClicked() {
        makeWeekActive();
    }

    private void monthClicked() {
        makeMonthActive();
    }

    private void resetTab() {
        // All four buttons return to the normal background first, so only the one set by the
        // caller afterwards appears pressed.
        AppUtil.setViewBackground(context, btnHour, R.drawable.chart_center_detail_button);
        AppUtil.setViewBackground(context, btnDay, R.drawable.chart_center_detail_button);
        AppUtil.setViewBackground(context, btnWeek, R.drawable.chart_center_detail_button);
        AppUtil.setViewBackground(context, btnMonth, R.drawable.chart_center_detail_button);
    }

    private void makeHourActive() {
        resetTab();
        AppUtil.setViewBackground(context, btnHour, R.drawable.chart_center_detail_button_pressed);
        fetchChartData("hour");
    }

    private void makeDayActive() {
        resetTab();
        AppUtil.setViewBackground(context, btnDay, R.drawable.chart_center_detail_button_pressed);
        fetchChartData("day");
    }

    private void makeWeekActive() {
        resetTab();
        AppUtil.setViewBackground(context, btnWeek, R.drawable.chart_center_detail_button_pressed);
        fetchChartData("week");
    }

    private void makeMonthActive() {
        resetTab();
        AppUtil.setViewBackground(context, btnMonth, R.drawable.chart_center_detail_button_pressed);
        fetchChartData("month");
    }

    private void refreshAdapter(List<String> labels, List<PointValue> values) {
        // A null list leaves the displayed list unchanged, while empty lists clear it.
        if (labels == null || values == null) {
            return;
        }

        List<String> labels_reverse = new ArrayList<>();
        List<PointValue> values_reverse = new ArrayList<>();
        //列表按倒序显示
        for (int i = labels.size() - 1; i >= 0; i--) {
            labels_reverse.add(labels.get(i));
        }
        for (int i = values.size() - 1; i >= 0; i--) {
            values_reverse.add(values.get(i));
        }

        // The adapter is created once and bound to the ListView. Later responses only swap its
        // data.
        if (adapter == null) {
            adapter = new ChartPointAdapter(context, labels_reverse, values_reverse);
            dataList.setAdapter(adapter);
        } else {
            adapter.setData(labels_reverse, values_reverse);
        }
    }

    private void analysicsProbeStatData(Map<String, Object> map) {
        try {
            // If the converted info has a null data list, the exception is caught below and the
            // previous chart stays.
            ChartDataInfo chartDataInfo = AppUtil.fromMapResponseBody(map, ChartDataInfo.class);
            // Only the first data item is read. An empty data list clears the chart and the list.
            ChartDataItem item = chartDataInfo.getData().isEmpty() ? null : chartDataInfo.getData().get(0);
            values = item == null ? null : item.getValues();
            if (values == null || values.isEmpty()) {
                // An empty LineChartData and empty lists clear both the chart and the list for
                // this period.
                chart.setLineChartData(new LineChartData());
                refreshAdapter(new ArrayList<String>(), new ArrayList<PointValue>());
                return;
            }

            Map<String, List> dataMap = new HashMap<>();
            List<String> dataLabels = new ArrayList<>();
            List<PointValue> dataValues = new ArrayList<>();
            // Each point's x is its position i and y is the item's count. Items with counts 4 and
            // 9 become points (0, 4) and (1, 9).
            for (int i = 0; i < values.size(); i++) {
                ChartDataValueItem valueItem = values.get(i);
                String time = AppUtil.formatChartTime(currentType, valueItem);
                dataLabels.add(time);
                dataValues.add(i, new PointValue(i, valueItem.getCount()));
            }

            // These keys must match the ones showChartData reads back.
            dataMap.put("labels", dataLabels);
            dataMap.put("values", dataValues);

            showChartData(dataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToCloundLoginPage() {
        AppUtil.gotoCloudLogin(context, this, -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with trackPageEnd in onPause, so each visible period of this page is timed.
        AppUtil.trackPageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showChartData(Map<String, List> dataMap) {
        try {
            List<String> dataLabels = dataMap.get("labels");
            List<PointValue> dataValues = dataMap.get("values");

            // The sort works on a copy, so dataValues keeps its time order for the line, the axis
            // and the list.
            List<PointValue> sortedValues = new ArrayList<>();
            sortedValues.addAll(dataValues);

            Collections.sort(sortedValues, new PointYComparator());

            List<AxisValue> axisValues = new ArrayList<>();

            // Axis value i carries label i, lining up with the point whose x is i.
            for (int i = 0; i < dataLabels.size(); i++) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(dataLabels.get(i));
                axisValues.add(axisValue);
            }

            // Straight segments, two units wide, in the configured line colour.
            Line line = new Line(dataValues)
                    .setColor(getResources().getColor(LINE_COLOR))
                    .setCubic(false).
                            setStrokeWidth(2);

            // Point labels are enabled on the line before showPointLabels receives the two chosen
            // point indices.
            line.setHasLabels(true);

            List<Line> lines = new ArrayList<>();
            lines.add(line);

            LineChartData data = new LineChartData();

            Axis axisX = new Axis(axisValues)
                    .setHasLines(false)
                    .setTextColor(getResources().getColor(R.color.white));
            data.setAxisXBottom(axisX);
            data.setLines(lines);

            int[] pointsArr = new int[2];
            // pointsArr ends up holding the indices of the first and last points in the
            // comparator's order.
            formatPointsArr(pointsArr, sortedValues, dataValues);
            AppUtil.showPointLabels(line, pointsArr);

            chart.setLineChartData(data);

            // The list receives the same labels and points as the chart, in reversed order.
            refreshAdapter(dataLabels, dataValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(AsyncTask asyncTask, Map<String, Object> map) {
        // Failures are shown for any task, not only the latest one.
        AppUtil.showResponseError(context, map, null);
    }

    @Override
    public void onSuccess(AsyncTask asyncTask, Map<String, Object> map) {
        // Only the most recent ProbeStatTask result is parsed, and other tasks reporting to this
        // callback are ignored.
        if (asyncTask instanceof ProbeStatTask && asyncTask == latestProbeTask) {
            analysicsProbeStatData(map);
        }

    }

    @Override
    public void onNoneLoginError(AsyncTask asyncTask) {
        // Only a login error from the probe request opens the cloud login page, passing -1.
        if (asyncTask instanceof ProbeStatTask) {
            jumpToCloundLoginPage();
        }
    }

    @Override
    public void onNoneWifiError(AsyncTask asyncTask) {
        // This dialog and the two below appear for a task of any type.
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.none_wifi_error));
    }

    @Override
    public void onNetworkOfflineError(AsyncTask asyncTask) {
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.status_connect_error));
    }

    @Override
    public void onInterruptedIOException(AsyncTask asyncTask, Exception e) {

    }

    @Override
    public void onConnectTimeoutError(AsyncTask asyncTask) {
        AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }
}
