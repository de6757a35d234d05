/*
 * Shows SMS-authentication counts for the current router as a line chart and, in reverse order, as
 * a list, grouped by hour, day, week or month. A tab click highlights its button and starts an
 * SmsStatTask for that period. The reply arrives through the ResultCallback methods; onSuccess
 * acts only on the most recently started task. The first series in the reply is turned into labels
 * and points, plotted, and handed to the list adapter. The raw items are kept in values, so a
 * tapped chart point can show its time and count.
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
import com.calrodor.luzongguan.task.SmsStatTask;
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
 * 短信认证详情
 */
@EActivity(R.layout.act_shop_message_auth_detail)
public class MessageAuthDetailActivity extends BaseActivity implements BaseNetworkTask.ResultCallback {
	/**
	 * Colour resources for this page; the toolbar, status bar and chart line read them directly
	 * from R.color rather than through these constants.
	 */
	public static final int ACTIVE_COLOR = R.color.color_shop_message_auth;
	public static final int LINE_COLOR = R.color.color_shop_message_auth_line;

	private static final String TAG = "MessageAuthDetailActivity";

	@ViewById(R.id.nav)
	ViewGroup nav;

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

	@ViewById(R.id.title)
	TextView title;

	@ViewById(R.id.tool_bar)
	Toolbar toolBar;

	/**
	 * Raw items from the last accepted reply, in chart order, so chart point index i maps to
	 * values.get(i); null or empty after an empty reply.
	 */
	private List<ChartDataValueItem> values;

	/**
	 * Period sent with each request and used to format time labels when the reply arrives; starts
	 * as "hour" to match the tab highlighted at start-up.
	 */
	private String currentType = "hour";

	private ChartPointAdapter adapter;

	/**
	 * Most recently started request; replies from any other task are ignored in onSuccess.
	 */
	private SmsStatTask latestTask;

	@Click({ R.id.btn_hour, R.id.btn_day, R.id.btn_week, R.id.btn_month })
	void viewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hour:
			this.hourClicked();
			break;
		case R.id.btn_day:
			this.dayClicked();
			break;
		case R.id.btn_week:
			this.weekClicked();
			break;
		case R.id.btn_month:
			this.monthClicked();
			break;
		}
	}

	@AfterViews
	void init() {
		// Runs once the annotated views are bound, so toolBar, title and chart are non-null here.
		this.initToolbar();
		this.initWindow();
		this.initChart();
	}

	private void initChart() {
		// Highlights the hour tab and starts an "hour" request; initChartData then starts another
		// request for currentType, and only the later one's reply is used.
		this.makeHourActive();
		this.initChartView();
		this.initChartData();
	}

	private void initChartView() {
		chart.setInteractive(true);
		chart.setZoomType(ZoomType.HORIZONTAL);
		// Horizontal zoom plus container scrolling lets long series, such as 24 hourly points, be
		// panned sideways.
		chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
		chart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
			@Override
			public void onValueSelected(int lineIndex, int pointIndex, PointValue point) {
				// Chart points are built by index from values, so pointIndex indexes it directly;
				// the guard covers taps before data arrives or after an empty reply.
				if (values != null && !values.isEmpty()) {
					ChartDataValueItem chartDataValueItem = values.get(pointIndex);
					// Shows the item as "time:count" in a popup that closes after the
					// action_delay_2000 interval.
					AppUtil.showCustomPopDialog(context, String.format("%s:%d", chartDataValueItem.getTime(), chartDataValueItem.getCount()),
							getResources().getInteger(R.integer.action_delay_2000));
				}
			}

			@Override
			public void onValueDeselected() {
			}
		});
	}

	private void initChartData() {
		this.fetchChartData(currentType);
	}

	private void fetchChartData(String currentType) {
		try {
			// Stored before the request so the reply's labels are formatted for this period, not
			// the one that was active earlier.
			this.currentType = currentType;
			SmsStatTask task = new SmsStatTask(this, GlobalAttributes.Attribute.currentRouter.getUcode(), currentType,
					"", "", "");
			task.setListener(this);
			// Marking the task as latest before it runs means a slower reply to an earlier tab,
			// such as day after week was tapped, is dropped by onSuccess.
			latestTask = task;
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// If building the task throws, for example with no current router, nothing is sent and
			// latestTask keeps its previous value.
			taskList.add(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void formatPointsArr(int[] pointsArr, List<PointValue> divValues, List<PointValue> curValues) {
		// The sorted copy holds the same point objects, so indexOf finds their first matching
		// positions in the chart order. Example: y values 3, 9, 1 with an ascending comparator
		// sort to 1, 3, 9, giving pointsArr [2, 1]. Needs at least one point, because element 0 is
		// read.
		pointsArr[0] = curValues.indexOf(divValues.get(0));
		pointsArr[1] = curValues.indexOf(divValues.get(divValues.size() - 1));
	}

	private void initWindow() {
		// Translucent status bars exist only from API 19; below that the system bar keeps its
		// default colour.
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(this.getResources().getColor(R.color.color_shop_message_auth));
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	private void initToolbar() {
		setSupportActionBar(toolBar);
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The toolbar and status bar share the page colour so the top of the screen reads as one
		// block.
		toolBar.setBackgroundColor(this.getResources().getColor(R.color.color_shop_message_auth));
		title.setText(AppUtil.getStringRes(context, R.string.page_title_message_auth_detail));
	}

	private void hourClicked() {
		this.makeHourActive();
	}

	private void dayClicked() {
		this.makeDayActive();
	}

	private void weekClicked() {
		this.makeWeekActive();
	}

	private void monthClicked() {
		this.makeMonthActive();
	}

	/**
	 * Returns all four tabs to the normal background before one is highlighted, so exactly one tab
	 * looks pressed.
	 */
	private void resetTab() {
		AppUtil.setViewBackground(context, btnHour, R.drawable.chart_center_detail_button);
		AppUtil.setViewBackground(context, btnDay, R.drawable.chart_center_detail_button);
		AppUtil.setViewBackground(context, btnWeek, R.drawable.chart_center_detail_button);
		AppUtil.setViewBackground(context, btnMonth, R.drawable.chart_center_detail_button);
	}

	private void makeHourActive() {
		this.resetTab();
		AppUtil.setViewBackground(context, btnHour, R.drawable.chart_center_detail_button_pressed);
		this.fetchChartData("hour");
	}

	private void makeDayActive() {
		this.resetTab();
		AppUtil.setViewBackground(context, btnDay, R.drawable.chart_center_detail_button_pressed);
		this.fetchChartData("day");
	}

	private void makeWeekActive() {
		this.resetTab();
		AppUtil.setViewBackground(context, btnWeek, R.drawable.chart_center_detail_button_pressed);
		this.fetchChartData("week");
	}

	private void makeMonthActive() {
		this.resetTab();
		AppUtil.setViewBackground(context, btnMonth, R.drawable.chart_center_detail_button_pressed);
		this.fetchChartData("month");
	}

	private void refreshAdapter(List<String> labels, List<PointValue> values) {
		if (null != labels && null != values) {

			List<String> presentLabels = new ArrayList<String>();
			List<PointValue> presentValues = new ArrayList<PointValue>();

			// Labels and points are copied in reverse, so the list shows the last chart point
			// first; the chart keeps the original order.
			for (int i = labels.size() - 1; i >= 0; i--) {
				presentLabels.add(labels.get(i));
			}

			for (int i = values.size() - 1; i >= 0; i--) {
				presentValues.add(values.get(i));
			}

			// The adapter is created on the first reply and refilled on later ones, so the
			// ListView keeps a single adapter.
			if (null == adapter) {
				adapter = new ChartPointAdapter(context, presentLabels, presentValues);
				dataList.setAdapter(adapter);
			} else {
				adapter.setData(presentLabels, presentValues);
			}
		}
	}

	/**
	 * Called only with non-empty lists; an empty reply is handled earlier because formatPointsArr
	 * reads element 0.
	 */
	private void showChartData(Map<String, List> data) {
		try {
			List<String> labels = data.get("labels");
			List<PointValue> values = data.get("values");

			List<PointValue> divValues = new ArrayList<PointValue>();
			// A copy is sorted so that the plotted series keeps its index order, which the x
			// positions and touch lookups depend on.
			divValues.addAll(values);
			Collections.sort(divValues, new PointYComparator());

			List<AxisValue> axisValues = new ArrayList<AxisValue>();

			for (int i = 0; i < labels.size(); ++i) {
				// The axis value at x = i carries label i, matching the point at x = i built in
				// analysicsWifiKeyStatData.
				AxisValue av = new AxisValue(i);
				av.setLabel(labels.get(i));
				axisValues.add(av);
			}

			Line line = new Line(values).setColor(this.getResources().getColor(R.color.color_shop_message_auth_line))
					.setCubic(false).setStrokeWidth(2);
			line.setHasLabels(true);

			List<Line> lines = new ArrayList<Line>();
			lines.add(line);

			LineChartData lcData = new LineChartData();
			lcData.setAxisXBottom(new Axis(axisValues)
					.setHasLines(false)
					.setTextColor(this.getResources().getColor(R.color.white)));

			lcData.setLines(lines);

			int[] pointsArr = new int[2];
			formatPointsArr(pointsArr, divValues, values);
			// Passes the two end positions of the y-sorted copy so AppUtil can pick which point
			// labels to show.
			AppUtil.showPointLabels(line, pointsArr);
			chart.setLineChartData(lcData);

			// The list is refreshed only after the chart is set; if anything above throws, neither
			// view changes.
			this.refreshAdapter(labels, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first ChartDataItem is read. An empty data list clears the chart and the list.
	 */
	private void analysicsWifiKeyStatData(Map<String, Object> responseMap) {
		try {
			ChartDataInfo chartData = AppUtil.fromMapResponseBody(responseMap, ChartDataInfo.class);
			List v = chartData.getData();
			// Picks the first series, or null when the data list is empty, so an empty reply
			// follows the clearing branch below.
			ChartDataItem dataItem = v.isEmpty() ? null : (ChartDataItem) v.get(0);
			values = dataItem == null ? null : dataItem.getValues();
			if (values == null || values.isEmpty()) {
				// Clears the chart and list so data from the previous period does not stay on
				// screen.
				chart.setLineChartData(new LineChartData());
				this.refreshAdapter(new ArrayList<String>(), new ArrayList<PointValue>());
				return;
			}

			Map<String, List> data = new HashMap<String, List>();
			List<String> labels = new ArrayList<String>();
			List<PointValue> points = new ArrayList<PointValue>();

			for (int i = 0; i < values.size(); ++i) {
				ChartDataValueItem cdi = values.get(i);
				labels.add(AppUtil.formatChartTime(currentType, cdi));
				// x is the item's position, so the point at x = i lines up with label i and with
				// values.get(i).
				points.add(i, new PointValue(i, cdi.getCount()));
			}

			data.put("labels", labels);
			data.put("values", points);

			this.showChartData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jumpToCloundLoginPage() {
		// -1 is passed through to AppUtil.gotoCloudLogin unchanged.
		AppUtil.gotoCloudLogin(context, this, -1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end tracking are paired across onResume and onPause.
		AppUtil.trackPageStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtil.trackPageEnd(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's back arrow closes this page.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> responseMap) {
		// Any failed request shows its error, whichever task it came from.
		AppUtil.showResponseError(context, responseMap, null);
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> responseMap) {
		// Drops replies from superseded requests so the chart always matches the tab last chosen.
		if (task instanceof SmsStatTask && task == latestTask) {
			this.analysicsWifiKeyStatData(responseMap);
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		// Only a login error from the SMS statistics request opens the cloud login page.
		if (task instanceof SmsStatTask) {
			this.jumpToCloundLoginPage();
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

	/**
	 * Interrupted I/O is ignored, so the chart and list keep what they last showed.
	 */
	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {
	}
}
