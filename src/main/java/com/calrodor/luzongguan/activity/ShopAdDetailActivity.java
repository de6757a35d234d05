/*
 * Shows portal statistics for the current router as a line chart plus a list, switchable between
 * hour, day, week and month. Each tab button resets all tab backgrounds, highlights itself and
 * calls fetchChartData, which starts a PortalStatTask and remembers it as latestTask. On success
 * only that task's response is parsed into labels and points, drawn on the chart and mirrored
 * newest-first in the list. Error callbacks show dialogs, and a not-logged-in error opens cloud
 * login, whose successful return only shows a retry prompt.
 */
package com.calrodor.luzongguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.calrodor.luzongguan.task.PortalStatTask;
import com.calrodor.luzongguan.task.BaseNetworkTask;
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

@EActivity(R.layout.act_shop_ad_detail)
public class ShopAdDetailActivity extends BaseActivity implements BaseNetworkTask.ResultCallback{

    private static final String TAG = ShopAdDetailActivity.class.getSimpleName();

    @ViewById(R.id.tool_bar)
    Toolbar toolBar;
    @ViewById(R.id.title)
    TextView title;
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

    /**
     * Colour resource ids, not colour values; they are turned into colours with
     * getResources().getColor when drawing.
     */
    public static final int LINE_COLOR = R.color.color_shop_ad_line;
    public static final int ACTIVE_COLOR = R.color.color_shop_ad;

    /**
     * Raw items of the last parsed response; point i on the chart is built from values.get(i), so
     * the touch listener can index this list with the touched pointIndex.
     */
    private List<ChartDataValueItem> values;

    /**
     * Set at request time and read when parsing, so labels are formatted for the tab whose task is
     * latestTask.
     */
    private String currentType = "hour";
    /**
     * onSuccess ignores responses from any task except this one, so a slow reply for an earlier
     * tab cannot overwrite the chart.
     */
    private AsyncTask latestTask;
    /**
     * Created on the first refresh, then reused through setData.
     */
    private ChartPointAdapter adapter;


    @Click({R.id.btn_hour, R.id.btn_day, R.id.btn_week, R.id.btn_month})
    void viewClick(View v){
        switch (v.getId()){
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
    void init(){
        initToolbar();
        initWindow();
        initChart();
    }

    private void initChart(){
        // makeHourActive already starts an "hour" fetch; initChartData then starts another, which
        // replaces it as latestTask, so only the second response is drawn.
        makeHourActive();
        initChartView();
        initChartData();
    }

    private void initChartView(){
        chart.setInteractive(true);
        chart.setZoomType(ZoomType.HORIZONTAL);
        chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue pointValue) {
                // 查看明细数据
                if(values != null && !values.isEmpty()){
                    ChartDataValueItem item = values.get(pointIndex);
                    AppUtil.showCustomPopDialog(context, String.format("%s:%d", item.getTime(), item.getCount()),
                            getResources().getInteger(R.integer.action_delay_2000));
                }
            }

            @Override
            public void onValueDeselected() {

            }
        });
    }

    private void initChartData(){
        fetchChartData("hour");
    }

    /**
     * currentType is updated before anything that can throw. If building or starting the task
     * fails, for example with no current router, the exception is printed and no request is made.
     * The three trailing empty strings are passed to PortalStatTask as given. Running on
     * THREAD_POOL_EXECUTOR lets tasks for different tabs run in parallel, which is why latestTask
     * is needed to pick the reply.
     */
    private void fetchChartData(String type){
        try{
            currentType = type;
            PortalStatTask task = new PortalStatTask(
                    this,
                    GlobalAttributes.Attribute.currentRouter.getUcode(),
                    type, "", "", "");
            task.setListener(this);
            latestTask = task;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[0]);
            taskList.add(task);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * tempValues holds the same point objects as values, sorted by PointYComparator; ret gets the
     * positions in values of its first and last entries. If the sort is ascending, y values [5, 9,
     * 2] give ret = [2, 1]. tempValues must not be empty, or get(0) throws.
     */
    private void formatPointsArr(int[] ret, List<PointValue> tempValues, List<PointValue> values){
        int start = values.indexOf(tempValues.get(0));
        int end = values.indexOf(tempValues.get(tempValues.size() - 1));
        ret[0] = start;
        ret[1] = end;
    }

    /**
     * On KitKat and later the status bar is made translucent and tinted with the same colour as
     * the toolbar; older versions keep the default bar.
     */
    private void initWindow(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.color_shop_ad));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    private void initToolbar(){
        setSupportActionBar(toolBar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolBar.setBackgroundColor(getResources().getColor(R.color.color_shop_ad));
        title.setText(AppUtil.getStringRes(context, R.string.page_title_shop_ad_detail));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面pv统计
        AppUtil.trackPageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面pv统计
        AppUtil.trackPageEnd(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if(item.getItemId() == android.R.id.home){
            finish();
            ret = true;
        }else{
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void hourClicked(){
        makeHourActive();
    }

    private void dayClicked(){
        makeDayActive();
    }

    private void weekClicked(){
        makeWeekActive();
    }

    private void monthClicked(){
        makeMonthActive();
    }

    private void resetTab(){
        // All four tabs are first set to the normal background, so exactly one stays highlighted
        // after the make*Active call sets its own.
        AppUtil.setViewBackground(context, btnHour, R.drawable.chart_center_detail_button);
        AppUtil.setViewBackground(context, btnDay, R.drawable.chart_center_detail_button);
        AppUtil.setViewBackground(context, btnWeek, R.drawable.chart_center_detail_button);
        AppUtil.setViewBackground(context, btnMonth, R.drawable.chart_center_detail_button);
    }

    private void makeHourActive(){
        resetTab();
        AppUtil.setViewBackground(context, btnHour, R.drawable.chart_center_detail_button_pressed);
        fetchChartData("hour");
    }
    
    private void makeDayActive(){
        resetTab();
        AppUtil.setViewBackground(context, btnDay, R.drawable.chart_center_detail_button_pressed);
        fetchChartData("day");
    }

    private void makeWeekActive(){
        resetTab();
        AppUtil.setViewBackground(context, btnWeek, R.drawable.chart_center_detail_button_pressed);
        fetchChartData("week");
    }

    private void makeMonthActive(){
        resetTab();
        AppUtil.setViewBackground(context, btnMonth, R.drawable.chart_center_detail_button_pressed);
        fetchChartData("month");
    }

    /**
     * Both lists are copied in reverse, so the list shows the last point first: labels [a, b, c]
     * become [c, b, a]. Null arguments leave the list unchanged, while empty lists clear it.
     */
    private void refreshAdapter(List<String> targetLabels, List<PointValue> targetValues){
        if(targetLabels != null && targetValues != null){
            List<String> labels = new ArrayList<>();
            List<PointValue> newValues = new ArrayList<>();
            for(int i = targetLabels.size() - 1; i >= 0; i --){
                labels.add(targetLabels.get(i));
            }

            for(int i = targetValues.size() - 1; i >= 0; i --){
                newValues.add(targetValues.get(i));
            }

            if(adapter == null){
                adapter = new ChartPointAdapter(context, labels, newValues);
                dataList.setAdapter(adapter);
            }else{
                adapter.setData(labels, newValues);
            }
        }
    }

    // 显示图表数据
    private void showChartData(Map<String, List> retData){
        try{
            List<String> labels = retData.get("labels");
            List<PointValue> values = retData.get("values");
            List<PointValue> tempValues = new ArrayList<>();
            tempValues.addAll(values);
            Collections.sort(tempValues, new PointYComparator());
            List<AxisValue> axisValues = new ArrayList<>();
            // Axis value i carries labels[i], matching the point whose x is i, so each label sits
            // under its point.
            for(int i = 0; i < labels.size(); i ++){
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(labels.get(i));
                axisValues.add(axisValue);
            }

            // The line is drawn straight between points rather than cubic, and each point shows
            // its label.
            Line line = new Line(values).setColor(getResources().getColor(LINE_COLOR)).setCubic(false)
                    .setStrokeWidth(2);
            line.setHasLabels(true);
            List<Line> lines = new ArrayList<>();
            lines.add(line);
            LineChartData lineChartData = new LineChartData();
            lineChartData.setAxisXBottom(new Axis(axisValues)
                    .setHasLines(false)
                    .setTextColor(getResources().getColor(R.color.white)));
            lineChartData.setLines(lines);

            // pointArr receives the two extreme positions from formatPointsArr, and
            // AppUtil.showPointLabels is given the line together with them.
            int[] pointArr = new int[2];
            formatPointsArr(pointArr, tempValues, values);

            AppUtil.showPointLabels(line, pointArr);
            chart.setLineChartData(lineChartData);

            // The list is refreshed with the same labels and points, in reverse order.
            refreshAdapter(labels, values);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // 解析上网统计数据
    private void analysicsPortalStatData(Map<String, Object> response){
        try{
            // Only the first ChartDataItem is used. An empty data list clears the chart and the
            // list.
            ChartDataInfo val = AppUtil.fromMapResponseBody(response, ChartDataInfo.class);
            ChartDataItem item = val.getData().isEmpty() ? null : val.getData().get(0);
            // A null getData() throws here and is swallowed by the catch below, leaving the
            // previous chart on screen.
            values = item == null ? null : item.getValues();
            if(values == null || values.isEmpty()){
                chart.setLineChartData(new LineChartData());
                refreshAdapter(new ArrayList<String>(), new ArrayList<PointValue>());
                return;
            }

            Map<String, List> retData = new HashMap<>();
            List<String> labels = new ArrayList<>();
            List<PointValue> dataValues = new ArrayList<>();
            // Point x is the item index and y its count, so counts 4, 7, 1 become (0,4), (1,7),
            // (2,1); each label is formatted from currentType.
            for(int i = 0; i < values.size(); i ++){
                ChartDataValueItem dataItem = values.get(i);
                String timeStr = AppUtil.formatChartTime(currentType, dataItem);
                labels.add(timeStr);
                dataValues.add(i, new PointValue(i, dataItem.getCount()));
            }
            retData.put("labels", labels);
            retData.put("values", dataValues);

            showChartData(retData);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * 跳转登录云端
     */
    private void jumpToCloundLoginPage(){
        // 跳转登录页面
        AppUtil.gotoCloudLogin(context, this, RequestCodeConstant.SHOP_AD_DETAIL_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
    }

    @Override
    public void onFailure(AsyncTask task, Map<String, Object> response) {
        AppUtil.showResponseError(context, response, null);
    }

    @Override
    public void onSuccess(AsyncTask task, Map<String, Object> response) {
        // Replies from superseded tasks are dropped here.
        if(task instanceof PortalStatTask && task == latestTask){
            analysicsPortalStatData(response);
        }
    }

    @Override
    public void onInterruptedIOException(AsyncTask task, Exception e) {

    }

    @Override
    public void onNoneLoginError(AsyncTask task) {
        // Only a statistics request opens the cloud login page, with a request code that
        // onActivityResult recognises.
        if(task instanceof PortalStatTask){
            jumpToCloundLoginPage();
        }
    }

    @Override
    public void onNoneWifiError(AsyncTask task) {
        // No-Wi-Fi, offline and timeout errors each show a message string in a dialog with the
        // default delay, and fire for any task.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful cloud login only a prompt to retry is shown; nothing is fetched again
        // until the user taps a tab.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case RequestCodeConstant.SHOP_AD_DETAIL_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN:
                    AppUtil.showCustomDialog(context, AppUtil.getStringRes(context,
                            R.string.alert_cloud_account_login_success_and_retry));
                    break;
            }
        }
    }
}
