/*
 * Shows online-duration statistics as a stacked column chart with day, week and month tabs.
 * Starting the fragment marks the day tab active and requests data, and each tab click restyles
 * the buttons and starts an OnlineDurationStatDataFetchTask for its period, recording it as
 * currentTask and currentType. onSuccess keeps only the response of currentTask. That response is
 * parsed with Gson into one column per time slot and drawn. Tapping the chart opens the detail
 * activity, and a login error sends the user to cloud login.
 */
package com.calrodor.luzongguan.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.ShopOnlineDurationDetailActivity_;
import com.calrodor.luzongguan.bean.ChartStackedDataInfo;
import com.calrodor.luzongguan.bean.ChartStackedDataItem;
import com.calrodor.luzongguan.bean.ChartStackedDataValueItem;
import com.calrodor.luzongguan.task.BasicTask;
import com.calrodor.luzongguan.task.OnlineDurationStatDataFetchTask;
import com.calrodor.luzongguan.util.GlobalAttributes;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 显示在线时长统计的柱状图
 * 
 */
@EFragment(R.layout.fragment_shop_online_duration_cell)
public class ShopOnlineDurationCellFragment extends BaseFragment implements BasicTask.OnTaskListener {
	private static final String TAG = ShopOnlineDurationCellFragment.class.getSimpleName();
	
	@ViewById(R.id.chart)
	ColumnChartView chart;
	
	@ViewById(R.id.btn_day)
	Button btnDay;
	
	@ViewById(R.id.btn_week)
	Button btnWeek;
	
	@ViewById(R.id.btn_month)
	Button btnMonth;

	private boolean valueSelected;

	/** 当前点击的按钮,day,week,month */
	private String currentType = "day";

	/** Most recent request; responses from earlier requests are ignored. */
	private AsyncTask currentTask;
	
	

	/**
	 * One handler for all four views, dispatching on view id.
	 */
	@Click({R.id.chart, R.id.btn_day, R.id.btn_week, R.id.btn_month})
	void viewClick(View v) {
		switch (v.getId()) {
		case R.id.chart:
			chartClicked();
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

	/**
	 * Opens the detail activity unless valueSelected is set, in which case the tap only clears
	 * that flag.
	 */
	private void chartClicked() {
		if (!valueSelected) {
			Intent intent = new Intent(getActivity(), ShopOnlineDurationDetailActivity_.class);
			startActivity(intent);
		} else {
			valueSelected = false;
		}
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
	 * Returns all three tabs to unpressed backgrounds and one shared text color, so each
	 * make*Active method only needs to restyle its own tab.
	 */
	private void resetTab() {
		btnDay.setBackgroundResource(R.drawable.chart_left_button);
		btnWeek.setBackgroundResource(R.drawable.chart_center_button);
		btnMonth.setBackgroundResource(R.drawable.chart_right_button);
		btnDay.setTextColor(-4266241);
		btnWeek.setTextColor(-4266241);
		btnMonth.setTextColor(-4266241);
	}

	private void makeDayActive() {
		resetTab();
		btnDay.setBackgroundResource(R.drawable.chart_left_button_pressed);
		btnDay.setTextColor(-13526822);

		fetchChartData("day");
	}

	private void makeWeekActive() {
		resetTab();
		btnWeek.setBackgroundResource(R.drawable.chart_center_button_pressed);
		btnWeek.setTextColor(-13526822);

		fetchChartData("week");
	}

	private void makeMonthActive() {
		resetTab();
		btnMonth.setBackgroundResource(R.drawable.chart_right_button_pressed);
		btnMonth.setTextColor(-13526822);

		fetchChartData("month");
	}

	/******************************************** Fragment Life Cycle **************************************/

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every onStart, so returning to the fragment restores the day tab and fetches
		// fresh data.
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		initView();
		// initView has already fetched "day" through makeDayActive, so this issues a second
		// request; that one becomes currentTask, so only its response is drawn.
		initData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		fetchChartData("day");
	}
	
	/**
	 * 发起请求
	 * @param type
	 * month|week|day
	 */
	private void fetchChartData(String type)
	{
		try
		{
			// Set before the task is built so that labels are formatted for this period; it
			// changes even if the request below fails to start.
			currentType = type;
			
			// Needs a current router; if it is null, the exception is caught and printed and no
			// request is made.
			OnlineDurationStatDataFetchTask task = new OnlineDurationStatDataFetchTask(getContext(), GlobalAttributes.Attribute.currentRouter.getUcode(), type, "", "", "");
			task.setListener(this);
			// Recorded before execution so that onSuccess can match the response to this request.
			currentTask = task;
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// The task is kept in tasks, which BaseFragment holds and cancels in onStop.
			tasks.add(task);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		initTab();
		initChart();
	}

	private void initTab() {
		makeDayActive();
	}

	private void initChart() {
		// Touch gestures are off and clicks stay on, so a tap reaches viewClick instead of the
		// chart's own handling.
		chart.setInteractive(false);
		chart.setClickable(true);
	}
	
	/**
	 * 显示图表数据
	 * @param data
	 */
	private void showChartData(Map<String, List> data)
	{
		try
		{
			// Labels and columns come from analysicsClientStatData and have the same length, with
			// label i naming column i.
			List<String> labels = data.get("labels");
			List<Column> values = data.get("values");
			
			List<AxisValue> axisValues = new ArrayList<AxisValue>();
			for(int i = 0;i<labels.size();i++)
			{
				// Axis value i sits under column i, e.g. the third label at x = 2.
				AxisValue item = new AxisValue(i);
				item.setLabel(labels.get(i));
				axisValues.add(item);
			}
			
			ColumnChartData chartData = new ColumnChartData(values);
			chartData.setAxisXBottom(new Axis(axisValues).setHasLines(false).setTextColor(Color.WHITE)); //设置X轴字体显示颜色
			// Stacking draws each column's subcolumns on top of one another instead of side by
			// side.
			chartData.setStacked(true);
			
			chart.setColumnChartData(chartData);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * 分析返回的数据
	 * @param successMap
	 */
	private void analysicsClientStatData(Map<String, Object> successMap)
	{
		try
		{
			// Only the first data series is used; an empty data list throws, is caught below, and
			// leaves the chart unchanged.
			ChartStackedDataInfo info = new Gson().fromJson(successMap.get("responseBody").toString(), ChartStackedDataInfo.class);
			ChartStackedDataItem dataItem = info.getData().get(0);
			
			List<ChartStackedDataValueItem> values = dataItem.getValues();
			
			Map<String, List> chartData = new HashMap<String, List>();
			List<String> labels = new ArrayList<String>();
			List<Column> mColumns = new ArrayList<Column>();
			for(int i=0;i<values.size();i++)
			{
				List<SubcolumnValue> mValues = new ArrayList<SubcolumnValue>();
				ChartStackedDataValueItem item = values.get(i);
				// Formatted with currentType, which matches this response because onSuccess only
				// passes on currentTask.
				labels.add(AppUtil.formatStackedChartTime(currentType, item));
				
				List<Integer> count = item.getCount();
				List<Integer> tmpCount = new ArrayList<Integer>();
				// Counts are reversed before coloring, e.g. [5, 2, 7] becomes subcolumns 7, 2, 5
				// with colors 0, 1, 2 of ChartUtils.COLORS.
				for(int j=count.size()-1; j>=0; j--)
				{
					tmpCount.add(count.get(j));
				}
				
				for(Integer countItem : tmpCount)
				{
					// Each subcolumn takes the color at its own index in ChartUtils.COLORS.
					mValues.add(new SubcolumnValue(countItem, ChartUtils.COLORS[mValues.size() % ChartUtils.COLORS.length]));
				}
				
				Column column = new Column(mValues);
				mColumns.add(column);
			}
			
			chartData.put("labels", labels);
			chartData.put("values", mColumns);
			showChartData(chartData);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * 跳转至登录
	 */
	private void jumpToCloundLoginPage()
	{
		AppUtil.gotoCloudLogin(context, getActivity(), -1);
	}

	/****************************************** BasicTask OnTaskListener **************************************/

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> failureMap) {}

	/**
	 * The identity check drops late responses; e.g. tapping week then month quickly leaves the
	 * week reply unused, because currentTask is now the month task.
	 */
	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> successMap) {
		// 上网统计
		if(task instanceof OnlineDurationStatDataFetchTask && task == currentTask)
		{
			analysicsClientStatData(successMap);
		}
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {AppUtil.getStringRes(context, R.string.status_connect_error);}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		// Only the stat fetch task triggers the jump to cloud login.
		if(task instanceof OnlineDurationStatDataFetchTask)
		{
			jumpToCloundLoginPage();
		}
	}
}
