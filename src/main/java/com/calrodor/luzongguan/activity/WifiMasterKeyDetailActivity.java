/*
 * Shows a line chart and a matching list of the current router's wifi key statistics, grouped by
 * hour, day, week or month. Each period button highlights itself and starts a WifiKeyStatTask,
 * which reports back through the ResultCallback methods of this activity. onSuccess parses only
 * the most recently started task's response, builds one chart point per value item, draws the
 * chart and refills the list in reverse order. The values field keeps the drawn items so that a
 * touched point can show its time and count. currentType is set when a request starts and is later
 * used to format the labels of that request's result.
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

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.adapter.ChartPointAdapter;
import com.calrodor.luzongguan.bean.ChartDataInfo;
import com.calrodor.luzongguan.bean.ChartDataItem;
import com.calrodor.luzongguan.bean.ChartDataValueItem;
import com.calrodor.luzongguan.comparators.PointYComparator;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.WifiKeyStatTask;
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

/**
 * Acts as the callback for its own network tasks, so every result and error arrives back here.
 */
@EActivity(R.layout.act_shop_wifi_master_key_detail)
public class WifiMasterKeyDetailActivity extends BaseActivity implements BaseNetworkTask.ResultCallback {

	private static final String TAG = "WifiMasterKeyDetailActivity";
	/**
	 * These hold color resource ids, not color values, so they must be resolved with
	 * getResources().getColor before use.
	 */
	public static final int ACTIVE_COLOR = (R.color.color_shop_wifi_master_key);
	public static final int LINE_COLOR = (R.color.color_shop_wifi_master_key_line);

	/**
	 * AndroidAnnotations injects these views after the layout is inflated, so they are only usable
	 * from init onward.
	 */
	@ViewById(R.id.title)
	TextView title;
	@ViewById(R.id.tool_bar)
	Toolbar toolBar;
	@ViewById(R.id.nav)
	ViewGroup nav;

	@ViewById(R.id.data_list)
	ListView dataList;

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

	private ChartPointAdapter adapter;
	/**
	 * Items behind the chart currently drawn, in point order, so a point index is also an index
	 * into this list; null when the last parsed response had no data.
	 */
	private List<ChartDataValueItem> values;
	/**
	 * Period of the most recent request; the response parser formats labels with it, which matches
	 * because only the latest task's result is parsed.
	 */
	private String currentType = "hour";
	/**
	 * Used by onSuccess to drop results from tasks that a later button press has superseded.
	 */
	private WifiKeyStatTask latestTask;

	@Click({ R.id.btn_hour, R.id.btn_day, R.id.btn_week, R.id.btn_month })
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

	/**
	 * makeHourActive already starts an hour fetch, and initChartData starts a second one; that
	 * second task becomes latestTask, so only its result is drawn.
	 */
	private void initChart() {
		makeHourActive();
		initChartView();
		initChartData();
	}

	private void initChartView() {
		chart.setInteractive(true);
		chart.setZoomType(ZoomType.HORIZONTAL);
		chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
		chart.setOnValueTouchListener(new LineChartOnValueSelectListener() {

			@Override
			public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
				// Guards against touches before any data arrives or after an empty response.
				if (WifiMasterKeyDetailActivity.this.values != null && !WifiMasterKeyDetailActivity.this.values.isEmpty()) {
					// pointIndex can index values directly because each point's x was set to its
					// item's position when the points were built.
					ChartDataValueItem item = WifiMasterKeyDetailActivity.this.values.get(pointIndex);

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
		// Any exception, such as a missing current router, is printed and swallowed, and the chart
		// keeps its previous data.
		try {
			currentType = type;
			WifiKeyStatTask wifiKeyTask = new WifiKeyStatTask(this, GlobalAttributes.Attribute.currentRouter.getUcode(), type, "", "", "");
			wifiKeyTask.setCallback(this);
			latestTask = wifiKeyTask;
			wifiKeyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// The task is also added to the shared taskList that the base activity keeps.
			taskList.add(wifiKeyTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the original positions of the first and last points in comparator order, for example
	 * Y values 5, 9, 3 sorted ascending give 2 and 1. The caller must pass a non-empty list, or
	 * get(0) throws.
	 */
	private void formatPointsArr(int[] arr, List<PointValue> sortValues, List<PointValue> originalValues) {
		arr[0] = originalValues.indexOf(sortValues.get(0));
		arr[1] = originalValues.indexOf(sortValues.get(sortValues.size() - 1));
	}

	private void initWindow() {
		// Below KitKat the status bar is left unchanged.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);

			// tint the translucent status bar with the page color
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.color_shop_wifi_master_key));
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	private void initToolbar() {
		setSupportActionBar(toolBar);
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolBar.setBackgroundColor(getResources().getColor(R.color.color_shop_wifi_master_key));

		title.setText(AppUtil.getStringRes(context, R.string.page_title_wifi_master_key_detail));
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
	 * Resets every button to the normal background, so that only the one set afterwards looks
	 * pressed.
	 */
	private void resetTab() {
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

	/**
	 * A null list leaves the list view unchanged. Both lists are copied in reverse, so the last
	 * chart point is shown first; for example, labels a, b, c become c, b, a.
	 */
	private void refreshAdapter(List<String> labels, List<PointValue> values) {
		if (labels == null || values == null) {
			return;
		}

		List<String> labels2 = new ArrayList<String>();
		List<PointValue> values2 = new ArrayList<PointValue>();

		for (int i = labels.size() - 1; i >= 0; i--) {
			labels2.add(labels.get(i));
		}

		for (int i = values.size() - 1; i >= 0; i--) {
			values2.add(values.get(i));
		}

		// The adapter is created once and then only gets new data, so the list keeps the same
		// adapter.
		if (adapter == null) {
			adapter = new ChartPointAdapter(context, labels2, values2);
			dataList.setAdapter(adapter);
		} else {
			adapter.setData(labels2, values2);
		}
	}

	@SuppressWarnings("unchecked")
	private void showChartData(Map<String, List> data) {
		try {
			LineChartData lineChartData;
			List<AxisValue> axisXValues = new ArrayList<AxisValue>();
			List<String> labels = data.get("labels");
			List<PointValue> values = data.get("values");
			List<PointValue> copyValues = new ArrayList<PointValue>();

			copyValues.addAll(values);
			// Sorting a copy keeps values in x order for the line while giving the extreme points
			// by Y.
			Collections.sort(copyValues, new PointYComparator());

			for (int i = 0; i < labels.size(); ++i) {
				// The axis value at position i matches the point with x equal to i, so each label
				// sits under its point.
				AxisValue axisValue = new AxisValue(i);
				String label = labels.get(i);
				axisValue.setLabel(label);
				axisXValues.add(axisValue);
			}

			Line line = new Line(values).setColor(getResources().getColor(LINE_COLOR)).setCubic(false).setStrokeWidth(2);
			line.setHasLabels(true);

			List<Line> lines = new ArrayList<Line>();
			lines.add(line);
			lineChartData = new LineChartData();
			lineChartData.setAxisXBottom(new Axis(axisXValues).setHasLines(false).setTextColor(getResources().getColor(R.color.white)));
			lineChartData.setLines(lines);

			int[] indices = new int[2];
			formatPointsArr(indices, copyValues, values);
			// The chart only uses the positions of the extreme points, so sorting must finish
			// first.
			AppUtil.showPointLabels(line, indices);

			chart.setLineChartData(lineChartData);

			refreshAdapter(labels, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void analysicsWifiKeyStatData(Map<String, Object> responseMap) {
		try {
			ChartDataInfo info = AppUtil.fromMapResponseBody(responseMap, ChartDataInfo.class);
			// Only the first ChartDataItem is charted. A null list throws and is caught below, and
			// the previous chart stays; an empty one clears the chart and the list.
			List<ChartDataItem> items = info.getData();
			// The values field is replaced here, before drawing, so a touched point always reads
			// the items of the newest response.
			values = items.isEmpty() ? null : items.get(0).getValues();
			if (values == null || values.isEmpty()) {
				chart.setLineChartData(new LineChartData());
				refreshAdapter(new ArrayList<String>(), new ArrayList<PointValue>());
				return;
			}

			Map<String, List> dataMap = new HashMap<String, List>();
			List<String> labels = new ArrayList<String>();
			List<PointValue> pointValues = new ArrayList<PointValue>();

			// Each item becomes a point at x = i with its count as y; for example, counts 5, 9, 3
			// give points (0,5), (1,9), (2,3).
			for (int i = 0; i < values.size(); ++i) {
				ChartDataValueItem item = values.get(i);
				labels.add(AppUtil.formatChartTime(currentType, item));
				pointValues.add(i, new PointValue(i, item.getCount()));
			}

			dataMap.put("labels", labels);
			dataMap.put("values", pointValues);
			dataMap.put("originValues", values);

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
		AppUtil.trackPageStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtil.trackPageEnd(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow finishes the activity and reports the item as handled; other items go to
		// the superclass.
		boolean allowed = true;
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			allowed = super.onOptionsItemSelected(item);
		}
		return allowed;
	}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {

	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> responseMap) {
		AppUtil.showResponseError(context, responseMap, null);
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> responseMap) {
		// Only the latest WifiKeyStatTask result is parsed. Other tasks are ignored.
		if (task instanceof WifiKeyStatTask && task == latestTask) {
			analysicsWifiKeyStatData(responseMap);
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		// Only a login error from a stats task opens the cloud login page.
		if (task instanceof WifiKeyStatTask) {
			jumpToCloundLoginPage();
		}
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {
		AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.none_wifi_error));
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.status_connect_error));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}
}
