/*
 * Shows one statistic of the current router as a line chart on a card, with hour, day, week and
 * month buttons. Nothing loads until refresh or a button click. Either one styles the buttons,
 * stores the period and, if the cached internet-access flag is set, starts the request task that
 * matches type. Each new request replaces latestTask. onSuccess drops results from older tasks,
 * parses the first data series into points and axis labels, and draws them. Clicking the card
 * itself opens the detail screen for the same type.
 */
package com.calrodor.luzongguan.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.MessageAuthDetailActivity_;
import com.calrodor.luzongguan.activity.ShopAdDetailActivity_;
import com.calrodor.luzongguan.activity.ShopConnectedClientsDetailActivity_;
import com.calrodor.luzongguan.activity.ShopNewCustomerDetailActivity_;
import com.calrodor.luzongguan.activity.ShopProbeDetailActivity_;
import com.calrodor.luzongguan.activity.WifiMasterKeyDetailActivity_;
import com.calrodor.luzongguan.bean.ChartDataInfo;
import com.calrodor.luzongguan.bean.ChartDataItem;
import com.calrodor.luzongguan.bean.ChartDataValueItem;
import com.calrodor.luzongguan.comparators.PointYComparator;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.NewClientStatTask;
import com.calrodor.luzongguan.task.PortalStatTask;
import com.calrodor.luzongguan.task.ProbeStatTask;
import com.calrodor.luzongguan.task.SmsStatTask;
import com.calrodor.luzongguan.task.WifiKeyStatTask;
import com.calrodor.luzongguan.task.ClientStatTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.PrefsCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 统计图表卡片
 */
public class ShopChartCardCell extends LinearLayout implements View.OnClickListener, BaseNetworkTask.ResultCallback {

	/**
	 * 小时
	 */
	private Button hourButton;

	/**
	 * 天
	 */
	private Button dayButton;

	/**
	 * 周
	 */
	private Button weekButton;

	/**
	 * 月
	 */
	private Button monthButton;

	/**
	 * 统计图表
	 */
	private LineChartView chartView;

	/**
	 * 选中文字颜色资源
	 */
	private int selectedTextColorRes;

	/**
	 * 文字颜色资源
	 */
	private int textColorRes;

	/**
	 * 数据类型
	 */
	private String type;

	/**
	 * 周期/hour, day, week, month
	 */
	private String period = "hour";

	/**
	 * 卡片
	 */
	private ViewGroup cardView;

	/**
	 * 线条颜色资源
	 */
	private int lineColorRes;

	/**
	 * 文字
	 */
	private TextView titleView;

	/**
	 * 标题资源
	 */
	private int titleResId;

	/**
	 * 卡片背景资源
	 */
	private int cardBgRes;

	/**
	 * Layout root inflated in inflateViews and added as this view's only child.
	 */
	private ViewGroup rootView;

	/**
	 * Used for inflation, resources, starting activities and the login prompt. promptLogin casts
	 * it to Activity, so that path needs an Activity context.
	 */
	private Context context;

	/**
	 * The most recently started statistics request; results of earlier ones are ignored.
	 */
	private AsyncTask latestTask;

	/**
	 * Only the constructors given an AttributeSet read XML attributes; here, every resource id
	 * except the card background stays 0 and type stays null.
	 */
	public ShopChartCardCell(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ShopChartCardCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		readAttributes(context, attrs);
		init();
	}

	public ShopChartCardCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		readAttributes(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ShopChartCardCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		readAttributes(context, attrs);
		init();
	}

	/**
	 * Reads attributes by position 0 to 5, so the order must match the ShopChartCardCell
	 * styleable. The card background falls back to the wifi master key drawable. The other
	 * resource ids fall back to 0, and type is null when the attribute is absent. With a null
	 * type, loadData starts no request.
	 */
	private void readAttributes(final Context context, final AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShopChartCardCell);

		cardBgRes = ta.getResourceId(0, R.drawable.card_shop_wifi_master_key_bg);
		titleResId = ta.getResourceId(1, 0);
		selectedTextColorRes = ta.getResourceId(2, 0);
		textColorRes = ta.getResourceId(3, 0);
		lineColorRes = ta.getResourceId(4, 0);
		type = ta.getString(5);
		ta.recycle();
	}

	/**
	 * Public entry point that selects the hour period, which also starts its request.
	 */
	public void refresh() {
		selectHour();
	}

	/**
	 * inflateViews must run first, because bindClickListeners and applyStyle both use the views it
	 * finds.
	 */
	private void init() {
		inflateViews();
		bindClickListeners();
		applyStyle();
	}

	private void bindClickListeners() {
		cardView.setOnClickListener(this);
		hourButton.setOnClickListener(this);
		dayButton.setOnClickListener(this);
		weekButton.setOnClickListener(this);
		monthButton.setOnClickListener(this);
	}

	/**
	 * 应用风格
	 */
	public void applyStyle() {
		AppUtil.setViewBackground(context, cardView, cardBgRes);
		titleView.setTextColor(getResources().getColor(textColorRes));
		titleView.setText(titleResId);
		chartView.setInteractive(false);
	}

	private void inflateViews() {
		// root
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is false so that inflate returns the layout's own root rather than this
		// view. addView at the end then attaches it.
		rootView = (ViewGroup) inflater.inflate(R.layout.shop_chart_card_cell, this, false);

		// container
		cardView = (ViewGroup) rootView.findViewById(R.id.card);

		// title
		titleView = (TextView) rootView.findViewById(R.id.card_title);

		// chart
		chartView = (LineChartView) rootView.findViewById(R.id.chart);

		// button
		hourButton = (Button) rootView.findViewById(R.id.btn_hour);
		dayButton = (Button) rootView.findViewById(R.id.btn_day);
		weekButton = (Button) rootView.findViewById(R.id.btn_week);
		monthButton = (Button) rootView.findViewById(R.id.btn_month);

		// add
		addView(rootView);
	}

	/**
	 * Maps type to a detail activity using the same strings as loadData. No extras are put on the
	 * intent.
	 */
	private void openDetail() {
		Class<?> clazz = null;

		if ("wifi_master_key".equals(type)) {
			clazz = WifiMasterKeyDetailActivity_.class;

		} else if ("probe".equals(type)) {
			clazz = ShopProbeDetailActivity_.class;

		} else if ("message_auth".equals(type)) {
			clazz = MessageAuthDetailActivity_.class;

		} else if ("connected_clients".equals(type)) {
			clazz = ShopConnectedClientsDetailActivity_.class;

		} else if ("portal".equals(type)) {
			clazz = ShopAdDetailActivity_.class;

		} else if ("new_customer".equals(type)) {
			clazz = ShopNewCustomerDetailActivity_.class;
		}

		Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
	}

	private void clickHour() {
		selectHour();
	}

	private void clickDay() {
		selectDay();
	}

	private void clickWeek() {
		selectWeek();
	}

	private void clickMonth() {
		selectMonth();
	}

	/**
	 * Restores every button to its unselected drawable and text color, so that a select method
	 * only has to highlight its own button.
	 */
	private void resetButtonStates() {
		AppUtil.setViewBackground(context, hourButton, R.drawable.chart_left_button);
		AppUtil.setViewBackground(context, dayButton, R.drawable.chart_center_button);
		AppUtil.setViewBackground(context, weekButton, R.drawable.chart_center_button);
		AppUtil.setViewBackground(context, monthButton, R.drawable.chart_right_button);

		hourButton.setTextColor(getResources().getColor(textColorRes));
		dayButton.setTextColor(getResources().getColor(textColorRes));
		weekButton.setTextColor(getResources().getColor(textColorRes));
		monthButton.setTextColor(getResources().getColor(textColorRes));
	}

	/**
	 * period is assigned before loadData runs, so it changes even when the request fails to start.
	 * Any exception from starting the request is printed and dropped.
	 */
	private void setPeriod(String period) {
		try {
			this.period = period;
			loadData();

		} catch (Exception e) {
			// 吞异常
			e.printStackTrace();
		}
	}

	/**
	 * When the cached flag is false or missing, no request starts and the chart keeps whatever it
	 * last showed.
	 */
	private void loadData() {
		boolean isAccessInternet = PrefsCache.getBoolean(context, "CACHE_STATUS_IS_ACCESS_INTERNET", false);
		if (!isAccessInternet) {
			// 非外网访问
			return;
		}

		if ("wifi_master_key".equals(type)) {
			loadWifiMasterKey();

		} else if ("probe".equals(type)) {
			loadProbe();

		} else if ("message_auth".equals(type)) {
			loadMessageAuth();

		} else if ("connected_clients".equals(type)) {
			loadConnectedClients();

		} else if ("portal".equals(type)) {
			loadPortal();

		} else if ("new_customer".equals(type)) {
			loadNewCustomer();
		}
	}

	/**
	 * All six load methods share one pattern. They pass the current router's ucode, the period and
	 * three empty strings, and record the task in latestTask before executing it. That way a fast
	 * result is still matched by onSuccess. THREAD_POOL_EXECUTOR lets the request run alongside
	 * other AsyncTasks instead of queueing behind them.
	 */
	private void loadWifiMasterKey() {
		WifiKeyStatTask task = new WifiKeyStatTask(context, GlobalAttributes.Attribute.currentRouter.getUcode(), period,
				"", "", "");
		latestTask = task;
		task.setListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void loadProbe() {
		ProbeStatTask task = new ProbeStatTask(context, GlobalAttributes.Attribute.currentRouter.getUcode(), period,
				"", "", "");
		latestTask = task;
		task.setListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void loadMessageAuth() {
		SmsStatTask task = new SmsStatTask(context, GlobalAttributes.Attribute.currentRouter.getUcode(), period, "", "",
				"");
		latestTask = task;
		task.setListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void loadConnectedClients() {
		ClientStatTask task = new ClientStatTask(context, GlobalAttributes.Attribute.currentRouter.getUcode(), period,
				"", "", "");
		latestTask = task;
		task.setListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void loadPortal() {
		PortalStatTask task = new PortalStatTask(context, GlobalAttributes.Attribute.currentRouter.getUcode(), period,
				"", "", "");
		latestTask = task;
		task.setListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void loadNewCustomer() {
		NewClientStatTask task = new NewClientStatTask(context, GlobalAttributes.Attribute.currentRouter.getUcode(),
				period, "", "", "");
		latestTask = task;
		task.setListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Called for a login error from any task, even a superseded one.
	 */
	private void promptLogin() {
		AppUtil.gotoCloudLogin(context, (Activity) context, -1);
	}

	/**
	 * The four select methods differ only in the button, its pressed drawable and the period
	 * string. Exceptions, for example from resolving a color resource, are printed and not passed
	 * up to onClick.
	 */
	private void selectHour() {
		try {
			resetButtonStates();
			AppUtil.setViewBackground(context, hourButton, R.drawable.chart_left_button_pressed);
			hourButton.setTextColor(getResources().getColor(selectedTextColorRes));
			setPeriod("hour");

		} catch (Exception e) {
			// 吞异常
			e.printStackTrace();
		}
	}

	private void selectDay() {
		try {
			resetButtonStates();
			AppUtil.setViewBackground(context, dayButton, R.drawable.chart_center_button_pressed);
			dayButton.setTextColor(getResources().getColor(selectedTextColorRes));
			setPeriod("day");

		} catch (Exception e) {
			// 吞异常
			e.printStackTrace();
		}
	}

	private void selectWeek() {
		try {
			resetButtonStates();
			AppUtil.setViewBackground(context, weekButton, R.drawable.chart_center_button_pressed);
			weekButton.setTextColor(getResources().getColor(selectedTextColorRes));
			setPeriod("week");

		} catch (Exception e) {
			// 吞异常
			e.printStackTrace();
		}
	}

	private void selectMonth() {
		try {
			resetButtonStates();
			AppUtil.setViewBackground(context, monthButton, R.drawable.chart_right_button_pressed);
			monthButton.setTextColor(getResources().getColor(selectedTextColorRes));
			setPeriod("month");

		} catch (Exception e) {
			// 吞异常
			e.printStackTrace();
		}
	}

	/**
	 * Uses only the first series in the response. An empty series list throws, and the catch
	 * leaves the chart unchanged. Each value i becomes point (i, count), and its label comes from
	 * formatChartTime for the current period. Counts 5, 9 and 2 give points (0,5), (1,9) and (2,2)
	 * with three labels. values.add(i, ...) appends, because the list size equals i at each step.
	 */
	private void showChartData(Map<String, Object> data) {
		try {
			ChartDataInfo info = AppUtil.fromMapResponseBody(data, ChartDataInfo.class);
			ChartDataItem dataItem = info.getData().get(0);
			List<ChartDataValueItem> dataValueItems = dataItem.getValues();

			Map<String, List> map = new HashMap<String, List>();
			List<String> labels = new ArrayList<String>();
			List<PointValue> values = new ArrayList<PointValue>();
			for (int i = 0; i < dataValueItems.size(); i++) {
				ChartDataValueItem dataValueItem = dataValueItems.get(i);
				labels.add(AppUtil.formatChartTime(period, dataValueItem));
				PointValue pointValue = new PointValue(i, dataValueItem.getCount());
				values.add(i, pointValue);
			}

			// drawChart reads the lists back by these two keys.
			map.put("labels", labels);
			map.put("values", values);

			drawChart(map);

		} catch (Exception e) {
			// 吞异常
			e.printStackTrace();
		}
	}

	/**
	 * Sorts a copy, so that values keeps x order for the drawn line while the copy supplies the
	 * two ends of the PointYComparator ordering.
	 */
	private void drawChart(Map<String, List> map) {
		try {
			List<String> labels = map.get("labels");
			List<PointValue> values = map.get("values");
			List orderedValues = new ArrayList();
			orderedValues.addAll(values);

			Collections.sort(orderedValues, new PointYComparator());

			List<AxisValue> axisValues = new ArrayList<AxisValue>();
			// Axis value i carries label i, so each label sits under the point whose x is i.
			for (int i = 0; i < labels.size(); ++i) {
				AxisValue axisValue = new AxisValue(i);
				axisValue.setLabel(labels.get(i));
				axisValues.add(axisValue);
			}

			Line line = new Line(values).setColor(getResources().getColor(lineColorRes)).setCubic(false)
					.setStrokeWidth(2);
			line.setHasLabels(true);

			List<Line> lines = new ArrayList<Line>();
			lines.add(line);

			LineChartData lineChartData = new LineChartData();
			lineChartData.setAxisXBottom(new Axis(axisValues).setHasLines(false)
					.setTextColor(getResources().getColor(R.color.white)));

			lineChartData.setLines(lines);

			// Point range
			int[] pointsArr = new int[2];
			// pointsArr receives the indices in values of the first and last sorted points, and
			// both are passed to AppUtil.showPointLabels.
			computeRange(pointsArr, orderedValues, values);
			AppUtil.showPointLabels(line, pointsArr);

			chartView.setLineChartData(lineChartData);

		} catch (Exception e) {
			// 吞异常
			e.printStackTrace();
		}
	}

	/**
	 * indexOf returns the first match. An empty list throws here, and drawChart's catch handles
	 * it. If PointYComparator orders by ascending y, counts 5, 9 and 2 give pointsArr {2, 1}.
	 */
	private void computeRange(int[] pointsArr, List orderedValues, List<PointValue> values) {
		pointsArr[0] = values.indexOf(orderedValues.get(0));
		pointsArr[1] = values.indexOf(orderedValues.get(orderedValues.size() - 1));
	}

	@Override
	public void onClick(View view) {
		// The card's own id opens the detail screen. The four button ids choose a period, and any
		// other id is ignored.
		switch (view.getId()) {
		case R.id.btn_hour:
			clickHour();
			break;

		case R.id.btn_day:
			clickDay();
			break;

		case R.id.btn_week:
			clickWeek();
			break;

		case R.id.btn_month:
			clickMonth();
			break;

		case R.id.card:
			openDetail();
			break;
		}
	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> resultMap) {
		// No impl
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> resultMap) {
		// Identity check against the most recent request. If hour is clicked and then day, a late
		// hour result is discarded.
		if (task != latestTask) {
			return;
		}
		showChartData(resultMap);
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		promptLogin();
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {
		// No impl
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		// No impl
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		// No impl
	}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception ex) {
		// No impl
	}

}
