/*
 * Shows a stacked column chart of online durations for the current router, with a list below it,
 * for a day, week or month range picked by three tab buttons. Each tab press restyles the buttons
 * and calls fetchChartData, which stores the range in currentType and starts a DurationStatTask.
 * onSuccess passes only the latest task's response to analysicsClientStatData, which turns the
 * first data set into labels and coloured columns. showChartData then draws the chart and
 * refreshes the list. The values field keeps the parsed items so a touched column can show its raw
 * counts, while the error callbacks show dialogs or open the cloud login page.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.calrodor.luzongguan.adapter.ChartColumnAdapter;
import com.calrodor.luzongguan.bean.ChartStackedDataInfo;
import com.calrodor.luzongguan.bean.ChartStackedDataValueItem;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.ClientStatTask;
import com.calrodor.luzongguan.task.DurationStatTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.GlobalAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Covers the raw Map and List uses, such as the Map array passed to the task and the Map<String,
 * List> body.
 */
@SuppressWarnings(value={"unchecked"})
@EActivity(R.layout.act_shop_online_duration_detail)
public class ShopOnlineDurationDetailActivity extends BaseActivity implements
		BaseNetworkTask.ResultCallback {
	
	private static final String TAG = "ShopOnlineDurationDetailActivity";
	
	@ViewById(R.id.tool_bar)
	Toolbar toolBar;
	
	@ViewById(R.id.nav)
	ViewGroup nav;
	
	@ViewById(R.id.title)
	TextView title;
	
	@ViewById(R.id.chart)
	ColumnChartView chart;
	
	@ViewById(R.id.data_list)
	ListView dataList;
	
	@ViewById(R.id.btn_day)
	Button btnDay;
	
	@ViewById(R.id.btn_week)
	Button btnWeek;
	
	@ViewById(R.id.btn_month)
	Button btnMonth;

	// Parsed items of the last drawn response, in server order; item i here and column i of the
	// chart share an index, which the touch listener relies on. Null until a response is parsed.
	private List<ChartStackedDataValueItem> values;
	
	private ChartColumnAdapter adapter;
	
	// Read when labels are formatted; set in the same call that sets latestTask, so it always
	// matches the range of the only response that gets drawn.
	private String currentType = "day";

	// Task of the latest request. Only its response is shown, so older responses cannot
	// overwrite the chart.
	private DurationStatTask latestTask;

	@Click({ R.id.btn_day, R.id.btn_week, R.id.btn_month })
	void viewClick(View v) {
		switch (v.getId()) {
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
		this.initToolbar();
		this.initWindow();
		this.initChart();
	}

	private void initChart() {
		this.makeDayActive();
		this.initChartView();
		// makeDayActive has already started a day request; this starts a second one, which
		// replaces latestTask, so only the second response is drawn.
		this.initChartData();
	}

	private void initChartView(){
		this.chart.setInteractive(true);
		// Zoom is limited to the X axis.
		this.chart.setZoomType(ZoomType.HORIZONTAL);
		this.chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
		this.chart.setOnValueTouchListener(new ColumnChartOnValueSelectListener() {

			@Override
			public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
				// Touches before any response has been parsed, or after an empty one, do nothing.
				if(values!=null && !values.isEmpty()){
					// columnIndex indexes values directly because analysicsClientStatData builds
					// the columns in the same order.
					ChartStackedDataValueItem item = values.get(columnIndex);
					StringBuilder builder = new StringBuilder();
					// Counts are joined in server order, not the reversed stacking order; for
					// example counts [3, 5] at time T show "T:3,5".
					for(Integer count : item.getCount()){
						builder.append(count).append(",");
					}
					// Drops the trailing comma; with no counts the builder stays empty and the
					// text ends at the colon.
					if(builder.length()>0){
						builder.setLength(builder.length()-1);
					}
					// Uses the raw item time, not the formatted axis label; the popup's delay
					// comes from the action_delay_2000 resource.
					AppUtil.showCustomPopDialog(context, String.format("%s:%s", item.getTime(),builder.toString()), getResources().getInteger(R.integer.action_delay_2000));
				}
			}

			@Override
			public void onValueDeselected() {
				
			}});
	}
	
	private void initChartData(){
		this.fetchChartData("day");
	}
	
	private void fetchChartData(String type){
		try{
			this.currentType = type;
			// The remaining three arguments are empty strings; an exception here, for example from
			// a missing current router, is caught below and no request starts.
			DurationStatTask task = new DurationStatTask(this, GlobalAttributes.Attribute.currentRouter.getUcode(), type, "", "", "");
			task.setListener(this);
			// Assigned before execution so the identity check in onSuccess matches this task.
			this.latestTask = task;
			// The thread pool lets requests run side by side, so responses can finish in any
			// order.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
			taskList.add(task);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// Only on KitKat and later; the status bar tint uses the same integer colour as the toolbar
	// background in initToolbar.
	private void initWindow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(-13526822);
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	private void initToolbar() {
		setSupportActionBar(toolBar);
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolBar.setBackgroundColor(-13526822);
		title.setText(AppUtil.getStringRes(context, R.string.page_title_shop_online_duration_detail));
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

	// Puts all three buttons back to the normal background; each make*Active then marks one, so
	// exactly one tab looks pressed.
	private void resetTab() {
		AppUtil.setViewBackground(context, btnDay,
				R.drawable.chart_center_detail_button);
		AppUtil.setViewBackground(context, btnWeek,
				R.drawable.chart_center_detail_button);
		AppUtil.setViewBackground(context, btnMonth,
				R.drawable.chart_center_detail_button);
	}

	private void makeDayActive() {
		this.resetTab();
		AppUtil.setViewBackground(context, btnDay,
				R.drawable.chart_center_detail_button_pressed);
		this.fetchChartData("day");
	}

	private void makeWeekActive() {
		this.resetTab();
		AppUtil.setViewBackground(context, btnWeek,
				R.drawable.chart_center_detail_button_pressed);
		this.fetchChartData("week");
	}

	private void makeMonthActive() {
		this.resetTab();
		AppUtil.setViewBackground(context, btnMonth,
				R.drawable.chart_center_detail_button_pressed);
		this.fetchChartData("month");
	}
	
	
	private void refreshAdapter(List<String> labels , List<Column> columns){
		if(labels!=null && columns!=null){
			// the list shows the chart's entries in reverse order
			List<String> tempLabels = new ArrayList<String>();
			List<Column> tempColumns = new ArrayList<Column>();
			for(int i=labels.size()-1;i>=0;i--){
				tempLabels.add(labels.get(i));
			}
			for(int i=columns.size()-1;i>=0;i--){
				tempColumns.add(columns.get(i));
			}
			// The adapter is created on the first response and only refilled after that.
			if(this.adapter == null){
				this.adapter = new ChartColumnAdapter(context, tempLabels, tempColumns);
				this.dataList.setAdapter(adapter);
			}else{
				this.adapter.setData(tempLabels, tempColumns);
			}
		}
	}

	private void showChartData(Map<String, List> body) {
		try {
			List<String> labels = body.get("labels");
			List<Column> columns = body.get("values");
			List<AxisValue> axisValues = new ArrayList<AxisValue>();
			// Axis value i sits under column i; labels [a, b] give axis positions 0 and 1 under
			// the first and second columns.
			int i = 0;
			for (String label : labels) {
				AxisValue value = new AxisValue(i);
				value.setLabel(label);
				axisValues.add(value);
				i++;
			}
			ColumnChartData data = new ColumnChartData(columns);
			Axis axisX = new Axis(axisValues);
			axisX.setHasLines(false).setTextColor(Color.WHITE);
			data.setAxisXBottom(axisX);
			// Subcolumns of each column are drawn on top of one another, so a column's height is
			// the sum of its counts.
			data.setStacked(true);
			this.chart.setColumnChartData(data);
			this.refreshAdapter(labels, columns);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void analysicsClientStatData(Map<String, Object> response) {
		try {
			ChartStackedDataInfo info = AppUtil.fromMapResponseBody(response,
					ChartStackedDataInfo.class);
			// Only the first data set is used; values is replaced before the loop, so the touch
			// listener sees the new items.
			this.values = info.getData().get(0)
					.getValues();
			Map<String, List> body = new HashMap<String, List>();
			List<String> labels = new ArrayList<String>();
			List<Column> columns = new ArrayList<Column>();
			for (int i = 0; i < values.size(); i++) {
				List<SubcolumnValue> subcolumnValues = new ArrayList<SubcolumnValue>();
				ChartStackedDataValueItem item = values.get(i);
			
				// Formatting depends on currentType, which is the range of this response as
				// explained above.
				labels.add(AppUtil.formatStackedChartTime(this.currentType,item));
				List<Integer> count = item.getCount();
				List<Integer> tempCount = new ArrayList<Integer>();
				for(int k=count.size()-1;k>=0;k--){
					tempCount.add(count.get(k));
				}
				for (Integer value : tempCount) {
					// Colour follows the position in the reversed list: counts [2, 7, 4] become
					// subcolumns 4, 7, 2 with COLORS[0], COLORS[1], COLORS[2]; the modulo wraps
					// when there are more counts than colours.
					subcolumnValues.add(new SubcolumnValue(value, ChartUtils.COLORS[subcolumnValues.size() % ChartUtils.COLORS.length]));
				}
				columns.add(new Column(subcolumnValues));
			}
			body.put("labels", labels);
			body.put("values", columns);
			this.showChartData(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jumpToCloundLoginPage() {
		// Request code 10061 is the one onActivityResult matches.
		AppUtil.gotoCloudLogin(context, this,
				10061);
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
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSuccess(AsyncTask task, Map<String, Object> response) {
		// Responses from superseded requests are dropped without any message.
		if (task instanceof DurationStatTask && task == this.latestTask) {
			this.analysicsClientStatData(response);
		} 
	}

	@Override
	public void onFailure(AsyncTask task, Map<String, Object> response) {
		// Shown for any task, including superseded ones.
		AppUtil.showResponseError(context, response, null);
	}

	@Override
	public void onNoneLoginError(AsyncTask task) {
		if (task instanceof DurationStatTask) {
			this.jumpToCloundLoginPage();
		} 
	}

	@Override
	public void onNoneWifiError(AsyncTask task) {
		AppUtil.showCustomDialogWithDefaultDelay(context,AppUtil.getStringRes(context, R.string.none_wifi_error));
	}

	@Override
	public void onNetworkOfflineError(AsyncTask task) {
		AppUtil.showCustomDialogWithDefaultDelay(context,AppUtil.getStringRes(context, R.string.status_connect_error));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask task) {
		AppUtil.showCustomDialogWithDefaultDelay(context,AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}

	@Override
	public void onInterruptedIOException(AsyncTask task, Exception e) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with request code 10061 shows the message; no new request is
        // started here.
        if(resultCode == Activity.RESULT_OK){
        	switch(requestCode){
            	case 10061:
            		AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
            		break;
            	default:
            		break;
        	}
        }
	}
}
