/*
 * Shows a line chart and a list of new-customer counts for the current router, for an hour, day,
 * week or month range, fetched in the background by a NewClientStatTask. A tab click highlights
 * its button and calls fetchChartData, which stores the range in currentType and the task in
 * latestTask before running it. onSuccess forwards only that task's reply to
 * analysicsNewClientStatData. That method keeps the raw series in the values field, turns it into
 * labels and points that share indices, and passes them to showChartData, which draws the line and
 * then fills the list. The chart's touch listener looks up the same values field by point index.
 */
package com.calrodor.luzongguan.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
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

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.adapter.ChartPointAdapter;
import com.calrodor.luzongguan.bean.ChartDataInfo;
import com.calrodor.luzongguan.bean.ChartDataItem;
import com.calrodor.luzongguan.bean.ChartDataValueItem;
import com.calrodor.luzongguan.comparators.PointYComparator;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.NewClientStatTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.RequestCodeConstant;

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

@EActivity(R.layout.act_shop_new_customer_detail)
public class ShopNewCustomerDetailActivity extends BaseActivity implements
        BaseNetworkTask.ResultCallback {
    private static final String TAG = "ShopNewCustomerDetailActivity";
    /**
     * These are colour resource IDs, not colour values; getResources().getColor resolves them.
     */
    public static final int ACTIVE_COLOR = R.color.color_shop_new_customer;
    public static final int LINE_COLOR = R.color.color_shop_new_customer_line;

    @ViewById(R.id.tool_bar)
    Toolbar toolBar;

    @ViewById(R.id.nav)
    ViewGroup nav;
    @ViewById(R.id.title)
    TextView title;

    @ViewById(R.id.btn_hour)
    Button btnHour;
    @ViewById(R.id.btn_day)
    Button btnDay;
    @ViewById(R.id.btn_week)
    Button btnWeek;
    @ViewById(R.id.btn_month)
    Button btnMonth;

    @ViewById(R.id.chart)
    LineChartView chart;

    @ViewById(R.id.data_list)
    ListView dataList;

    /**
     * Range of the most recent request. It is written before the task starts and read when labels
     * are formatted, so labels match the range of the reply that gets handled.
     */
    private String currentType = "hour";
    /**
     * The newest request. onSuccess drops any reply whose task is not this one, for example a late
     * hour-range reply arriving after the month tab was tapped.
     */
    private NewClientStatTask latestTask;
    /**
     * Built on the first refreshAdapter call and updated through setData after that.
     */
    private ChartPointAdapter adapter;

    /**
     * Raw items of the last handled reply, or null if it had no series. Item i matches the chart
     * point at x = i, which the touch listener depends on.
     */
    private List<ChartDataValueItem> values;

    @Click({ R.id.btn_hour, R.id.btn_day, R.id.btn_week, R.id.btn_month })
    void viewClick(View v) {
        // One range per button; tapping the active tab again still sends a new request.
        switch (v.getId()) {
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
        default:
            break;
        }
    }

    @AfterViews
    void init() {
        // Styling runs first, and initChart then starts the first request.
        initToolbar();
        initWindow(); // 沉浸式菜单栏
        initChart();
    }

    private void initChart() {
        // makeHourActive already fetches the hour range and initChartData repeats it, so two
        // requests start. Only the second, held in latestTask, has its success handled.
        makeHourActive();
        initChartView();
        initChartData();
    }

    private void initChartView() {
        chart.setInteractive(true);
        // Zooming and container scrolling are limited to the horizontal axis.
        chart.setZoomType(ZoomType.HORIZONTAL);
        chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);

        chart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex,
                    PointValue value) {
                // pointIndex is used as an index into the values field, which is valid because
                // point i came from item i. The guard ignores touches after an empty reply.
                if (values != null && !values.isEmpty()) {
                    ChartDataValueItem item = values.get(pointIndex);
                    // The popup shows time and count as "%s:%d"; a time of "09:00" and a count of
                    // 3 become "09:00:3". The integer resource is passed as the popup's delay
                    // argument.
                    AppUtil.showCustomPopDialog(
                            context,
                            String.format("%s:%d", item.getTime(),
                                    item.getCount()), getResources()
                                    .getInteger(R.integer.action_delay_2000));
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
            // The range is stored before the task exists, so the labels for this request's reply
            // use it.
            currentType = type;
            // The ucode is read from the shared GlobalAttributes router. A missing router throws
            // here, the catch only prints the trace, and no request starts.
            NewClientStatTask t = new NewClientStatTask(this,
                    GlobalAttributes.Attribute.currentRouter.getUcode(), type, "", "", "");
            t.setListener(this);
            // latestTask is assigned before execution so the reply can always be matched against
            // it.
            latestTask = t;
            // The thread-pool executor lets requests for several ranges run in parallel rather
            // than one after another.
            t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The task is added to the inherited taskList after it has started.
            taskList.add(t);
    	} catch (Exception e) {
    	    e.printStackTrace();
    	}
    }


    /**
     * Stores in arr where the first and last entries of sortedValues, the two ends of the
     * PointYComparator order, sit in values. For y values 4, 7, 2 sorted ascending, arr is {2, 1}.
     * An empty sortedValues makes get(0) throw; analysicsNewClientStatData returns early on an
     * empty series.
     */
    private void formatPointsArr(int[] arr, List<PointValue> sortedValues,
            List<PointValue> values) {
        arr[0] = values.indexOf(sortedValues.get(0));
        arr[1] = values.indexOf(sortedValues.get(sortedValues.size() - 1));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        // Translucent status and tinting need KitKat; older versions keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // 创建状态栏的管理实例
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(
                    this);
            // 设置状态栏背景颜色
            tintManager.setStatusBarTintColor(getResources().getColor(
                    R.color.color_shop_new_customer));
            // 激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        // The back icon serves as the Up button, and the action bar title is hidden because the
        // title TextView in the layout shows the page name.
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolBar.setBackgroundColor(getResources().getColor(
                R.color.color_shop_new_customer));

        title.setText(AppUtil.getStringRes(context,
                R.string.page_title_shop_new_customer_detail));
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

    /**
     * Returns all four range buttons to the normal background, so only the one chosen next appears
     * pressed.
     */
    private void resetTab() {
        AppUtil.setViewBackground(context, btnHour,
                R.drawable.chart_center_detail_button);
        AppUtil.setViewBackground(context, btnDay,
                R.drawable.chart_center_detail_button);
        AppUtil.setViewBackground(context, btnWeek,
                R.drawable.chart_center_detail_button);
        AppUtil.setViewBackground(context, btnMonth,
                R.drawable.chart_center_detail_button);
    }

    /**
     * The sequence is: clear every button, mark the hour button as pressed, then request hour
     * data.
     */
    private void makeHourActive() {
        resetTab();
        AppUtil.setViewBackground(context, btnHour,
                R.drawable.chart_center_detail_button_pressed);
        fetchChartData("hour");
    }

    private void makeDayActive() {
        resetTab();
        AppUtil.setViewBackground(context, btnDay,
                R.drawable.chart_center_detail_button_pressed);
        fetchChartData("day");
    }

    private void makeWeekActive() {
        resetTab();
        AppUtil.setViewBackground(context, btnWeek,
                R.drawable.chart_center_detail_button_pressed);
        fetchChartData("week");
    }

    private void makeMonthActive() {
        resetTab();
        AppUtil.setViewBackground(context, btnMonth,
                R.drawable.chart_center_detail_button_pressed);
        fetchChartData("month");
    }

    /**
     * Shows the rows in reverse chart order, so [a, b, c] becomes [c, b, a] and the last point
     * comes first. A null list leaves the rows untouched, while empty lists clear them. Each list
     * is reversed on its own, so they stay aligned only when both have the same length, which
     * holds because the caller builds them together.
     */
    private void refreshAdapter(final List<String> labels, final List<PointValue> values) {
    	if (labels == null || values == null) {
    	    return;
    	}
    	
	    List<String> reverseLabels = new ArrayList<String>();
	    List<PointValue> reverseValues = new ArrayList<PointValue>();
	    
	    for(int i = labels.size() - 1; i >= 0; i--) {
	        reverseLabels.add(labels.get(i));
	    }
	    for(int i = values.size() - 1; i >= 0; i--) {
	        reverseValues.add(values.get(i));
	    }
	    
	    // The ListView gets its adapter once; after that only the data is replaced.
	    if (adapter == null) {
	    	adapter = new ChartPointAdapter(context, reverseLabels, reverseValues);
	    	dataList.setAdapter(adapter);
	    } else {
	    	adapter.setData(reverseLabels, reverseValues);
	    }
    }

	/**
	 * Builds one line from "labels" and "values", which have equal length with point i at x = i,
	 * then refreshes the list. An exception is printed and stops the remaining steps. If it is
	 * thrown before setLineChartData, the previous chart and list remain.
	 */
	private void showChartData(Map<String, List> chartDataMap) {
		try {
			List<String> labels = chartDataMap.get("labels");
			List<PointValue> values = chartDataMap.get("values");
			// The copy is sorted so the drawn list keeps its x order while the copy supplies the
			// extremes.
			List<PointValue> sortedValues = new ArrayList<PointValue>();
			sortedValues.addAll(values);
			Collections.sort(sortedValues, new PointYComparator());

			List<AxisValue> axisValuesX = new ArrayList<AxisValue>();
			for (int i = 0; i < labels.size(); i++) {
				// Label i is placed at x = i, matching the x of point i, so the labels align with
				// the points.
				AxisValue questionValue = new AxisValue(i);
				questionValue.setLabel(labels.get(i));
				axisValuesX.add(questionValue);
			}

			Line line = new Line(values)
					.setColor(
							getResources().getColor(
									R.color.color_shop_new_customer_line))
					.setCubic(false).setStrokeWidth(2);
			line.setHasLabels(true);

			List<Line> lines = new ArrayList<Line>();
			lines.add(line);

			LineChartData data = new LineChartData();
			data.setAxisXBottom(new Axis(axisValuesX).setHasLines(false)
					.setTextColor(getResources().getColor(R.color.white)));
			data.setLines(lines);

			int[] pointsArr = new int[2];
			formatPointsArr(pointsArr, sortedValues, values);
			// The extreme indices are applied to the line before the chart receives the data.
			AppUtil.showPointLabels(line, pointsArr);
			chart.setLineChartData(data);
			
			// The list updates only after the chart has been set, keeping both on the same reply.
			refreshAdapter(labels, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Parses the reply into ChartDataInfo and uses its first series only. A null getData result
     * throws and is caught here, leaving the screen unchanged. Counts 4, 7, 2 become the points
     * (0,4), (1,7) and (2,2), plus one label per item formatted for currentType.
     */
    private void analysicsNewClientStatData(Map<String, Object> resMap) {
        try {
            ChartDataInfo cdi = AppUtil.fromMapResponseBody(resMap,
                    ChartDataInfo.class);
            // Only the first series in the response is plotted. An empty series list clears the
            // chart and the list.
            List<ChartDataItem> cdis = cdi.getData();
            ChartDataItem cdi0 = cdis.isEmpty() ? null : cdis.get(0);
            // The field is written before the empty check, so an empty reply also stops the touch
            // popup from showing old items.
            values = cdi0 == null ? null : cdi0.getValues();
            if (values == null || values.isEmpty()) {
                chart.setLineChartData(new LineChartData());
                refreshAdapter(new ArrayList<String>(), new ArrayList<PointValue>());
                return;
            }

            Map<String, List> chartDataMap = new HashMap<String, List>();
            List<String> labels = new ArrayList<String>();
            // This local list hides the field, so the loop reads the raw items through
            // this.values.
            List<PointValue> values = new ArrayList<PointValue>();

            for (int i = 0; i < this.values.size(); i++) {
                ChartDataValueItem item = this.values.get(i);
                labels.add(AppUtil.formatChartTime(currentType, item));
                // Inserting at index i is an append, because the list gains exactly one element
                // per pass.
                values.add(i, new PointValue(i, item.getCount()));
            }

            chartDataMap.put("labels", labels);
            chartDataMap.put("values", values);

            showChartData(chartDataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToCloundLoginPage() {
        // The request code passed here is the one onActivityResult checks when login returns.
        AppUtil.gotoCloudLogin(context, this, RequestCodeConstant.SHOP_NEW_CUSTOMER_DETAIL_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause.
        AppUtil.trackPageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.trackPageEnd(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
        case android.R.id.home:
            // Up closes the activity; every other item is left to the base class.
            finish();
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> resMap) {
        // Any failed task, latest or not, shows the error carried in the response map.
        AppUtil.showResponseError(context, resMap, null);
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> resMap) {
        // Only the latest new-client-stat response is handled; other task results are ignored.
        if (task instanceof NewClientStatTask && task == latestTask) {
            analysicsNewClientStatData(resMap);
        }
    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        // Only new-client-stat requests open the login page, and latestTask is not consulted here.
        if (task instanceof NewClientStatTask) {
            jumpToCloundLoginPage();
        }
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        AppUtil.showCustomDialogWithDefaultDelay(context,
                AppUtil.getStringRes(context, R.string.none_wifi_error));
    }

    /**
     * Interrupted I/O is not shown to the user.
     */
    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {
    }

    @Override
    public void onNetworkOfflineError(AsyncTask task) {
        AppUtil.showCustomDialogWithDefaultDelay(context,
                AppUtil.getStringRes(context, R.string.status_connect_error));

    }

    @Override
    public void onConnectTimeoutError(AsyncTask task) {
        AppUtil.showCustomDialogWithDefaultDelay(context,
                AppUtil.getStringRes(context, R.string.connect_timeout_error));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login only shows a retry prompt. Nothing is fetched here, so the user has
        // to tap a tab to load data.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case RequestCodeConstant.SHOP_NEW_CUSTOMER_DETAIL_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
                AppUtil.showCustomDialog(context, AppUtil.getStringRes(context,
                        R.string.alert_cloud_account_login_success_and_retry));
                break;
            default:
                break;
            }
        }
    }

}
