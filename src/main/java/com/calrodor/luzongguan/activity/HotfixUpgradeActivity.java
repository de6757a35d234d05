/*
 * Drives a router hot-patch through download, image check and install, choosing for each request
 * between an MQTT command when remote control is ready and a LAN AsyncTask otherwise. Each resume
 * schedules a polling chain. The check reply from either path reaches afterCheckDownloadProgress,
 * which starts the download, polls again with download progress scaled to 0–70 of the bar, or at
 * 100 moves on to the upgrade step. The upgrade step runs a Timer, created once, that fills 70–100
 * over 90 seconds. Its outcome comes from an MQTT system_upgrade event, a Wi-Fi reconnect to the
 * old SSID, or the bar reaching 100. Flags shared by these paths decide whether finish, Back and
 * Up may close the page.
 */
package com.calrodor.luzongguan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.BaseResponseModel;
import com.calrodor.luzongguan.bean.CheckRouterRomDownloadProcessMessageReponse;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.RCRomUpgradeEventInfo;
import com.calrodor.luzongguan.bean.RCRomUpgradeEventMessage;
import com.calrodor.luzongguan.bean.RomUpgradeCheckDownloadBean;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.HotPatchCancelTask;
import com.calrodor.luzongguan.task.HotPatchCheckTask;
import com.calrodor.luzongguan.task.StartHotPatchDownloadTask;
import com.calrodor.luzongguan.task.StartHotPatchUpdateTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PublishCallback;
import com.calrodor.luzongguan.util.RequestCodeConstant;
import com.calrodor.luzongguan.receiver.WifiStateChangeListener;
import com.calrodor.luzongguan.service.SangoMsgService;
import com.calrodor.luzongguan.widget.BottomAlertDialog;
import com.calrodor.luzongguan.widget.ToastDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 热修复升级页面：下载、校验并安装补丁<br>
 */
@EActivity(R.layout.act_hotfix_upgrade)
public class HotfixUpgradeActivity extends BaseActivity implements ISangoBasic, BaseNetworkTask.ResultCallback, PublishCallback, MqttTimeoutListener, WifiStateChangeListener.WifiStateListener, SangoMsgService.SangoMsgListener, BottomAlertDialog.BottomAlertListener {
	private static final String TAG = HotfixUpgradeActivity.class.getSimpleName();
	
	/**
	 * Passed to the router status check and to every publishCommand call, and used to show or hide
	 * error tips.
	 */
	@ViewById(R.id.tip_layer)
	ViewGroup errorLayer;
	
	@ViewById(R.id.nav)
	ViewGroup nav;

	@ViewById(R.id.tool_bar)
    Toolbar toolBar;
	@ViewById(R.id.title)
	TextView title;
	
	@ViewById(R.id.progress)
	ProgressBar progress;
	@ViewById(R.id.step_tip)
	TextView stepTip;
	@ViewById(R.id.step_desc)
	TextView stepDesc;
	@ViewById(R.id.upgrade_speed)
	TextView upgradeSpeed;
	@ViewById(R.id.upgrade_step_tip)
	TextView upgradeStepTip;
	
	@ViewById(R.id.upgrade_success_layer)
	ViewGroup upgradeSuccessLayer;
	
	@ViewById(R.id.bottom)
	ViewGroup bottom;
	
	//下载
	@ViewById(R.id.step1_dot)
	TextView step1Dot;
	
	@ViewById(R.id.step1_label)
	TextView step1Label;
	
	//升级
	@ViewById(R.id.step2_dot)
	TextView step2Dot;
	
	@ViewById(R.id.step2_label)
	TextView step2Label;
	
	//完成
	@ViewById(R.id.step3_dot)
	TextView step3Dot;
	
	@ViewById(R.id.step3_label)
	TextView step3Label;
	
	/**
	 * Held so onStop can unregister it. It stays null while remote control is ready, and is reset
	 * to null so the next resume can register again.
	 */
	private WifiStateChangeListener wifiState;
	/**
	 * Divisor of the upgrade countdown, in milliseconds: after this many ms since start, the bar
	 * has gone from 70 to 100.
	 */
	private final int UPGRADE_MAX_SECONDS = 1000 * 90; //90秒
	private Timer upgradeTimer; //只在升级前定义一次，防止生成多个定时器不停加速
	/**
	 * start is stamped when step 3 begins and end is rewritten on each timer tick; their
	 * difference drives the countdown.
	 */
	private long start = 0;
	private long end = 0;
	/**
	 * Set by the cancel click. While true, download-progress replies are ignored, and it lets
	 * finish, Back and Up close the page.
	 */
	private boolean upgradeCanceled = false;
	/**
	 * Keeps Wi-Fi settings from opening more than once per resume, since the timer keeps reporting
	 * 100 every second after it gets there.
	 */
	private boolean wifiSettingDisplayed = false;
	/**
	 * Set once a start-download request succeeds; afterCheckDownloadProgress only starts a new
	 * download at 0% while this is false.
	 */
	private boolean startDownload = false;
	/**
	 * arrivedList feeds the duplicate check in messageArrived. rcUriList is passed to each
	 * publishCommand call, and analysicsMessage only handles replies that contain one of its
	 * entries. Both lists are cleared on each resume.
	 */
	private List<String> arrivedList = new ArrayList<String>();
	private List<String> rcUriList = new ArrayList<String>();
	
	/**
	 * SSID read when the views are set up, compared later to tell whether the phone came back to
	 * the same network.
	 */
	private String oldSsid;
	/**
	 * Goes true on the first Wi-Fi disconnect and is not cleared anywhere in this class, so a
	 * reconnect only counts after a drop.
	 */
	private boolean isDisconnected;
	
	private boolean romUpgradeResultEventArrived = false;
	/**
	 * Together with downloadFailure, this lets the finish() override through.
	 */
	private boolean remoteHotfixUpgradeFailure = false; //远程升级失败
	private boolean downloadFailure = false; //下载失败
	
	/**
	 * Marks the upgrade canceled before the cancel request goes out, so progress replies that
	 * arrive in between are dropped.
	 */
	@Click(R.id.retry_upgrade)
	void cancelUpgrade(){
		upgradeCanceled = true;
		startCancelUpgradeTask();
	}

	/**
	 * Runs once the injected views exist. The Wi-Fi registration here is skipped again in onResume
	 * while wifiState is still held.
	 */
	@AfterViews
	void init(){
		initToolbar();
		
		initIntent();
		
		makeStep1Active();

		delayAddWifiChangedListener();
		
		initOldSsid();
	}
	
	private void initIntent(){
		Intent intent = getIntent();
		// needReboot stays false unless the caller passes the extra. It decides whether reaching
		// 100% checks the network instead of showing success directly.
		if(intent.hasExtra("needReboot")){
			needReboot = intent.getBooleanExtra("needReboot", false);
		}
	}
	
	private void initOldSsid(){
		Map<String,String> routerSsidMap = AppUtil.getCurrentWifiInfo(context);
		oldSsid = routerSsidMap.get("ssid");
	}
	
	private void makeStep1Active(){
		// Resetting first clears all three dots, the percent text and the success layer, so each
		// makeStepN call rebuilds the bar from scratch. Only this step shows the bottom bar; steps
		// 2 and 3 hide it.
		resetStepBar();
		//下载步骤
		stepTip.setText(AppUtil.getStringRes(context, R.string.hotfix_step_downloading));
		stepDesc.setText(AppUtil.getStringRes(context, R.string.rom_upgrade_step1_desc));
		AppUtil.setViewBackground(context, step1Dot, R.drawable.rom_upgrade_step_active);
		step1Dot.setTextColor(getResources().getColor(R.color.color_nav_bar));
		step1Label.setTextColor(getResources().getColor(R.color.color_nav_bar));
		bottom.setVisibility(View.VISIBLE);
	}
	
	private void makeStep2Active(){
		// Builds on step 1, so dot 1 stays active; the step 1 texts are then overwritten.
		makeStep1Active();
		//校验镜像步骤
		stepTip.setText(AppUtil.getStringRes(context, R.string.hotfix_step_checking_image));
		stepDesc.setText(AppUtil.getStringRes(context, R.string.rom_upgrade_step2_desc));
		// resetStepBar blanked the percent text, and re-applying the current bar value restores
		// it.
		updateUpgradeProgress(progress.getProgress());
		AppUtil.setViewBackground(context, step2Dot, R.drawable.rom_upgrade_step_active);
		step2Dot.setTextColor(getResources().getColor(R.color.color_nav_bar));
		step2Label.setTextColor(getResources().getColor(R.color.color_nav_bar));
		bottom.setVisibility(View.GONE);
	}
	
	private void makeStep3Active(){
		// Builds on step 2, so all three dots end up active.
		makeStep2Active();
		//升级步骤
		start = System.currentTimeMillis();
		stepTip.setText(AppUtil.getStringRes(context, R.string.hotfix_step_upgrading));
		stepDesc.setText(AppUtil.getStringRes(context, R.string.rom_upgrade_step3_desc));
		AppUtil.setViewBackground(context, step3Dot, R.drawable.rom_upgrade_step_active);
		step3Dot.setTextColor(getResources().getColor(R.color.color_nav_bar));
		step3Label.setTextColor(getResources().getColor(R.color.color_nav_bar));
		upgradeSpeed.setText(AppUtil.getStringRes(context, R.string.rom_upgrade_step3_speed_content));
		upgradeStepTip.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.GONE);
		// A later call to makeStep3Active, such as a resume that finds the download at 100 again,
		// reuses this timer but restarts the clock through start.
		if(upgradeTimer == null){
			upgradeTimer = new Timer();
			upgradeTimer.scheduleAtFixedRate(new TimerTask(){
				@Override
				public void run() {
					end = System.currentTimeMillis();
					// Elapsed ms maps linearly onto 70–100. After 45000 ms, 30*45000/90000 = 15
					// gives 85. After 90000 ms it gives 100, and later ticks exceed 100 until
					// clamped below.
					int percent = 70 + (int)((double)(30 * (end - start)) / (double)UPGRADE_MAX_SECONDS);
					updateUpgradeProgress(percent);
				}
			}, 1000, 1000);
		}
	}
	
	@UiThread
	public void updateUpgradeProgress(int percent){
		if(percent > 100){
			percent = 100;
		}
		progress.setProgress(percent);
		upgradeSpeed.setText(percent + "%");
		// Remote control still being ready when the bar reaches 100 is treated as a failure, and
		// the page is closed.
		if(AppUtil.isRemoteControlReady(context) && percent == 100){
			upgradeFailure();
		}else if(!AppUtil.isRemoteControlReady(context) && !wifiSettingDisplayed && percent == 100){
			if(needReboot){
				// Still on the old network: nothing happens and the next tick repeats this check.
				// Success then depends on the Wi-Fi listener.
				if(isConnectedToOldSsid(AppUtil.getCurrentWifiInfo(context).get("ssid"))) {
                    return;
                }else{
                    //重启后不是当前老网络则提示跳转wifi设置
                    wifiSettingDisplayed = true;
                    CommonUtil.showWifiSettig(context);
                }
			}else{
				showUpgradeSuccess();
            }
		}
	}
	
	/**
	 * 初始化进度条步骤<br>
	 * void<br>
	 */
	private void resetStepBar(){
		AppUtil.setViewBackground(context, step1Dot, R.drawable.rom_upgrade_step_normal);
		step1Label.setTextColor(getResources().getColor(R.color.color_font_2));
		
		AppUtil.setViewBackground(context, step2Dot, R.drawable.rom_upgrade_step_normal);
		step2Label.setTextColor(getResources().getColor(R.color.color_font_2));

		AppUtil.setViewBackground(context, step3Dot, R.drawable.rom_upgrade_step_normal);
		step3Label.setTextColor(getResources().getColor(R.color.color_font_2));
		
		// Clears the percent text, which makeStep2Active restores.
		upgradeSpeed.setText("");
		upgradeStepTip.setVisibility(View.GONE);
		
		upgradeSuccessLayer.setVisibility(View.GONE);
	}
	
	private void initToolbar() {
		setSupportActionBar(toolBar);
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		title.setText(AppUtil.getStringRes(context, R.string.page_title_hotfix_upgrade));
	}
	
	/**
	 * 局域网任务未登录时跳转本地登录
	 * 
	 * @param asyncTask
	 */
	private void dispatchLogin(AsyncTask asyncTask){
		// Only the four hot-patch tasks lead to the router login; other task types are ignored.
		if(asyncTask instanceof HotPatchCancelTask || asyncTask instanceof HotPatchCheckTask || asyncTask instanceof StartHotPatchDownloadTask || asyncTask instanceof StartHotPatchUpdateTask) {
            doLocalLogin();
        }
	}
	
	private boolean hasShowLocalLogin = false;
	private boolean hasShowCloudLogin = false;
	
	private void doLocalLogin(){
		if(!hasShowLocalLogin){
			hasShowLocalLogin = true;
			// The result comes back in onActivityResult under this request code.
			AppUtil.gotoRouterLogin(context, this, RequestCodeConstant.HOTFIX_UPGRADE_CALLBACK_FROM_ROUTER_LOGIN);
		}
	}
	
	private void doCloudAccountLogin(){
		if(!hasShowCloudLogin){
			hasShowCloudLogin = true;
			AppUtil.gotoCloudLogin(context, this, RequestCodeConstant.HOTFIX_UPGRADE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN);
		}
	}
	
	private void unListenRemoteControl(){
		// Registration is added in onResume and removed in onPause.
		AppUtil.removeMqttListener();
	}
	
	private void listenRemoteControl(){
		AppUtil.addMqttListener(context, this);
	}
	
	private boolean needReboot = false;
	/**
	 * Resets per-resume state. startDownload, both failure flags, needReboot and the timer keep
	 * their values across resumes.
	 */
	private void dataReset(){
		upgradeCanceled = false;
		wifiSettingDisplayed = false;
		arrivedList.clear();
		rcUriList.clear();
	}
	
	private Runnable checkDownloadProgressRunnable;
	/**
	 * 延迟查询下载进度<br>
	 * void<br>
	 */
	private void delayCheckDownloadProgress(){
		// A check still waiting is removed first, so a resume does not start a second polling chain.
		if(checkDownloadProgressRunnable != null){
			MainHandler.getInstance().removeCallbacks(checkDownloadProgressRunnable);
		}
		checkDownloadProgressRunnable = new Runnable(){
			@Override
			public void run() {
				checkDownloadProgress();
			}
        };
		// The delay comes from an integer resource. Each check that reports partial progress leads
		// back here, so polling continues until the download reaches 100, a restart is chosen, or
		// a reply is dropped.
		MainHandler.getInstance().postDelayed(checkDownloadProgressRunnable, getResources().getInteger(R.integer.action_delay_1000));
	}
	
	private void checkDownloadProgress(){
		// The path is chosen on each call. Both the MQTT reply and the LAN task result end in
		// afterCheckDownloadProgress.
		if(AppUtil.isRemoteControlReady(context)){
			//远程在执行任务前，开启超时检测，如果不出现response则连接超时
			AppUtil.startMqttTimeoutTimer(context, this);
			AppUtil.publishCommand(context, "/api/system/hot_patch/check_download", true, false, null, null, errorLayer, rcUriList, this);
		}else{
			startLanCheckDownloadProgressTask();
		}
	}
	
	private void startLanCheckDownloadProgressTask(){
		HotPatchCheckTask task = new HotPatchCheckTask(context);
    	task.setListener(this);
    	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	taskList.add(task);
	}
	
	/**
	 * 检测下载进度<br>
	 * @param twmap void<br>
	 */
	private void analysicsRouterDownloadProgressTask(Map<String, Object> twmap){
		// A null map or a canceled upgrade ends the polling chain, because no new check is
		// scheduled.
		if(twmap == null) {
            return;
        }
		if(upgradeCanceled){
			return;
		}
		
		// A response that cannot be mapped is only logged, which also ends the polling chain.
		try {
			RomUpgradeCheckDownloadBean romUpgradeCheckDownloadBean = AppUtil.fromMapResponseBody(twmap, RomUpgradeCheckDownloadBean.class);
			afterCheckDownloadProgress(romUpgradeCheckDownloadBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void afterCheckDownloadProgress(RomUpgradeCheckDownloadBean romUpgradeCheckDownloadBean){
		// getPercent is a 0–1 fraction truncated to a whole percent: 0.456 gives 45, shown on the
		// bar as 31 (45*0.7 = 31.5, cut to 31).
		int percent = (int)(romUpgradeCheckDownloadBean.getPercent() * 100);
		// A new download starts only when the router reports 0, this page has not started one, and
		// the bar is empty. Any other 0 falls into the polling branch.
		if(percent == 0 && !startDownload && progress.getProgress() == 0){
			//进度为0且未开始下载，重新开始下载
			delayStartRomDownload();
		}else if(percent == 100){
			// At 100 the polling chain stops. The check step shows, and the upgrade starts after
			// the action_delay_5000 delay.
			makeStep2Active();
			delayStartRomUpgrade();
		}else{
			// The download fills only 0–70 of the bar, leaving 70–100 for the upgrade countdown.
			updateUpgradeProgress((int)((percent) * 0.7));
			delayCheckDownloadProgress();
		}
	}
	
	private void delayStartRomDownload(){
		MainHandler.getInstance().postDelayed(new Runnable(){
			@Override
			public void run() {
				// makeStep1Active resets the dots and texts but not the bar value.
				makeStep1Active();
				startRomDownloadTask();
			}
        }, getResources().getInteger(R.integer.action_delay_1000));
	}
	
	private void delayStartRomUpgrade(){
		MainHandler.getInstance().postDelayed(new Runnable(){
			@Override
			public void run() {
				// Step 3 starts the countdown before the update request goes out.
				makeStep3Active();
				startRomUpgradeTask();
			}
        }, getResources().getInteger(R.integer.action_delay_5000));
	}
	
	private void startRomDownloadTask(){
		// Clearing the flag here means finish() is blocked again while the retried download runs.
		downloadFailure = false;
		if(AppUtil.isRemoteControlReady(context)){
			// Over MQTT, a reply with code 0 continues polling through
			// handleOnlineUpgradeStartDownloadMessage, and any other code schedules another start.
			AppUtil.publishCommand(context, "/api/system/hot_patch/start_download", true, false, null, null, errorLayer, rcUriList, this);
		}else{
			startLanRomDownloadTask();
		}
	}
	
	private void startLanRomDownloadTask(){
		StartHotPatchDownloadTask task = new StartHotPatchDownloadTask(context);
    	task.setListener(this);
    	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	taskList.add(task);
	}
	
	private void startRomUpgradeTask(){
		if(AppUtil.isRemoteControlReady(context)){
			AppUtil.publishCommand(context, "/api/system/hot_patch/start_update", true, false, null, null, errorLayer, rcUriList, this);
		}else{
			startLanRomUpgradeTask();
		}
	}
	
	private void startLanRomUpgradeTask(){
		StartHotPatchUpdateTask task = new StartHotPatchUpdateTask(context);
    	task.setListener(this);
    	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	taskList.add(task);
	}
	
	private void startCancelUpgradeTask(){
		if(AppUtil.isRemoteControlReady(context)){
			// The MQTT reply only shows a dialog. The LAN reply goes through
			// afterCancelHotfixUpgrade, which either restarts the download or closes the page.
			AppUtil.publishCommand(context, "/api/system/hot_patch/cancel_download", true, false, null, null, errorLayer, rcUriList, this);
		}else{
			startLanCancelUpgradeTask();
		}
	}
	
	private void startLanCancelUpgradeTask(){
		HotPatchCancelTask task = new HotPatchCancelTask(context);
    	task.setListener(this);
    	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	taskList.add(task);
	}
	
	/**
	 * 显示下载失败对话框<br>
	 * void<br>
	 */
	private void showDownloadFailureDialog(){
		// Set first, so the finish() called by the dialog's left button is accepted.
		downloadFailure = true;
		BottomAlertDialog dlg = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
        dlg.setCanceledOnTouchOutside(false);
        // This data tag routes both button callbacks, and they act only when it equals this
        // string.
        dlg.setData("downloadFailure");
    	dlg.setTitle(AppUtil.getStringRes(context, R.string.dialog_title_download_failure));
		dlg.setMessage(AppUtil.getStringRes(context, R.string.dlg_message_rom_download_failure));
		dlg.setBtn1Text(AppUtil.getStringRes(context, R.string.dlg_left_button_rom_download_failure));
		dlg.setBtn1Highlight(true);
		dlg.setBtn2Text(AppUtil.getStringRes(context, R.string.dlg_right_button_rom_download_failure));
		dlg.setBtn2Highlight(true);
        dlg.setListener(this);
        dlg.show();
        dlg.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context, dlg);
	}
	
	private void delayAddWifiChangedListener(){
		// Only registers when remote control is not ready and no listener is currently held.
		if(!AppUtil.isRemoteControlReady(context) && wifiState == null){
			wifiState = AppUtil.registerWifiStateListener(context, this);
		}
	}
	
	private void showUpgradeSuccess(){
		// Repeated calls, for example from an event and a Wi-Fi reconnect, post repeated runs that
		// each set the same success state. A visible success layer also unlocks finish, Back and
		// Up.
		MainHandler.getInstance().postDelayed(new Runnable(){
			@Override
			public void run() {
				// The countdown is done: left running it would reach 100 and call upgradeFailure.
				AppUtil.cancelTimer(upgradeTimer);
				progress.setProgress(100);
				upgradeSpeed.setText(100 + "%");
				upgradeSuccessLayer.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.GONE);
			}
        }, getResources().getInteger(R.integer.action_delay_1000));
	}
	
	/**
	 * 解析远程控制返回的消息<br>
	 * 
	 * @param mqttMessage void<br>
	 */
	private void analysicsMessage(MqttMessage mqttMessage){
		try {
			String response = mqttMessage.toString();
			// Replies are matched by text. Messages containing none of this page's published URIs
			// are ignored, and parse errors are only logged.
			if(AppUtil.containsAnyKeyword(rcUriList, response)){
				BaseResponseModel baseResponseModel = AppUtil.fromJson(response, MessageResponseModel.class).getRes().getBody();
				int code = baseResponseModel.getCode();
				// Code -2 on a check reply restarts the download. Code 2 opens cloud login once,
				// and 0 goes to dispatchMessage. Any other code shows the router's message and,
				// for a start reply, retries the start.
				switch(code){
					case -2:
						if(response.indexOf("/api/system/hot_patch/check_download") >= 0){
							//重新开始下载
							delayStartRomDownload();
						}
						break;

					case 2:
						//跳到云账号登录
						doCloudAccountLogin();
						break;
					
					case 0:
						dispatchMessage(mqttMessage, response);
						break;
						
					default:
						if(!TextUtils.isEmpty(baseResponseModel.getMsg())){
							AppUtil.showCustomDialogWithDefaultDelay(context, baseResponseModel.getMsg());
						}
						if(response.indexOf("/api/system/hot_patch/start_download") >= 0){
							//需要重新开始下载
							delayStartRomDownload();
						}
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void dispatchMessage(MqttMessage mqttMessage, String response){
		// The tests run in this order, so a message containing several URIs is handled by the
		// first match. Only messages with none of them are read as router events.
		if(response.indexOf("/api/system/hot_patch/cancel_download") >= 0){
			handleOnlineUpgradeCancelDownloadMessage(mqttMessage);
		}else if(response.indexOf("/api/system/hot_patch/start_download") >= 0){
			handleOnlineUpgradeStartDownloadMessage(mqttMessage);
		}else if(response.indexOf("/api/system/hot_patch/check_download") >= 0){
			// The timeout timer started in checkDownloadProgress is stopped here, on a successful
			// check reply.
			AppUtil.stopMqttTimeoutTimer();
			handleOnlineUpgradeCheckDownloadMessage(mqttMessage);
		}else if(response.indexOf("event") >= 0){
			//接收路由器事件
			analysicsRomUpgradeEvent(mqttMessage);
		}
	}
	
	private void analysicsRomUpgradeEvent(MqttMessage mqttMessage){
		try {
			RCRomUpgradeEventMessage rCRomUpgradeEventMessage = AppUtil.fromJson(mqttMessage.toString(), RCRomUpgradeEventMessage.class);
			RCRomUpgradeEventInfo rCRomUpgradeEventInfo = rCRomUpgradeEventMessage.getRes().getBody();
			String type = rCRomUpgradeEventInfo.getType();
			// Only system_upgrade events are acted on, and any result other than success counts as
			// a failure. A null type or result throws, and the exception is only logged.
			switch (type) {
				case "system_upgrade":
					romUpgradeResultEventArrived = true;
					String result = rCRomUpgradeEventInfo.getResult();
					if(result.equals("success")){
						showUpgradeSuccess();
					}else{
						upgradeFailure();
					}
					break;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void upgradeFailure(){
		// Set before the delayed finish, so the finish() override lets it through.
		remoteHotfixUpgradeFailure = true;
		delayFinishPage();
	}
	
	private void delayFinishPage(){
		MainHandler.getInstance().postDelayed(new Runnable(){
			@Override
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
        }, getResources().getInteger(R.integer.action_delay_500));
	}
	
	private void handleOnlineUpgradeCancelDownloadMessage(MqttMessage mqttMessage){
		AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_cancel_upgrade));
	}
	
	private void handleOnlineUpgradeStartDownloadMessage(MqttMessage mqttMessage){
		// Same effect as a LAN StartHotPatchDownloadTask success in onSuccess.
		startDownload = true;
		delayCheckDownloadProgress();
	}
	
	/**
	 * 检测下载进度<br>
	 * @param mqttMessage void<br>
	 */
	private void handleOnlineUpgradeCheckDownloadMessage(MqttMessage mqttMessage){
		//取消升级不管
		if(upgradeCanceled){
			return;
		}
		
		try {
			// The body goes to the same afterCheckDownloadProgress as the LAN check result.
			CheckRouterRomDownloadProcessMessageReponse download = AppUtil.fromJson(mqttMessage.toString(), CheckRouterRomDownloadProcessMessageReponse.class);
			afterCheckDownloadProgress(download.getRes().getBody());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void delayFinishCurrentPage(ToastDialog toastDialog){
		// The page closes when the dialog is dismissed, and finish() passes because the cancel set
		// upgradeCanceled. A null dialog leaves the page open.
		if(toastDialog != null){
			toastDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					finishCurrentPage();
				}
			});
		}
	}
	
	private void finishCurrentPage(){
		finish();
	}
	
	/**
	 * 取消升级后的处理<br>
	 * void<br>
	 */
	private void afterCancelHotfixUpgrade(){
		// After a failed download, a successful cancel restarts the download instead of closing
		// the page.
		if(downloadFailure){
			//重新下载
			delayStartRomDownload();
		}else{
			//结束当前页面
			delayFinishCurrentPage(AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_cancel_upgrade)));
		}
	}
	
	/**
	 * 判断ssid是否与原来连接的ssid相同<br>
	 * 
	 * @param ssid
	 * @return boolean<br>
	 */
	private boolean isConnectedToOldSsid(String ssid){
		// Substring match in both directions, so a name wrapped in double quotes still matches the
		// bare name. Both values must be non-null.
		return ssid.indexOf(oldSsid) >= 0 || oldSsid.indexOf(ssid) >= 0;
	}
	
	private void paramReset(){
		// This marks both login pages as not yet shown on every resume. doLocalLogin and
		// doCloudAccountLogin skip their redirect while these flags stay true.
		hasShowLocalLogin = false;
		hasShowCloudLogin = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		CalroDorApplication.topActivity = this;
		AppUtil.trackPageStart(this);
		paramReset();
		if(!AppUtil.checkRouterStatus(context, errorLayer)){
			return;
		}
		
		listenRemoteControl();
		dataReset();
		
		delayCheckDownloadProgress();
		
		//远程控制注册了就不用了
		delayAddWifiChangedListener();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		AppUtil.trackPageEnd(this);
		unListenRemoteControl();
	}
	
	@Override
	public void onStop() {
		AppUtil.unregisterReceiverSafely(this, wifiState);
		wifiState = null;
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		//stop countdown jika countdown tidak berhenti
		AppUtil.cancelTimer(upgradeTimer);
		
		super.onDestroy();
	}

	/**
	 * Every close in this class goes through this check, including the post-cancel dialog
	 * dismissal, delayFinishPage and the failure dialog's left button.
	 */
	@Override
	public void finish() {
		//只有升级成功、取消、升级失败或下载失败时才允许结束页面
		if(upgradeSuccessLayer.getVisibility() != View.VISIBLE && !upgradeCanceled && !remoteHotfixUpgradeFailure && !downloadFailure){
			return;
		}
		super.finish();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Up closes only after success or cancel; otherwise the item goes to the base class.
		if(item.getItemId() == android.R.id.home && (upgradeSuccessLayer.getVisibility() == View.VISIBLE || upgradeCanceled)){
    		finish();
    		return true;
    	}
        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * tombol fisik kembali <br>
	 */
	@Override
    public void onBackPressed() {
		// Back is swallowed until the upgrade succeeds or is canceled.
		if(upgradeSuccessLayer.getVisibility() == View.VISIBLE || upgradeCanceled){
           super.onBackPressed();
		}
    }

	@Override
	public void onFailure(AsyncTask asyncTask, Map<String, Object> twmap) {
		if(asyncTask instanceof StartHotPatchDownloadTask){
			showDownloadFailureDialog();
		}else if(asyncTask instanceof HotPatchCheckTask){
			showDownloadFailureDialog();
		}else if(asyncTask instanceof StartHotPatchUpdateTask){
			AppUtil.showResponseError(context, twmap, AppUtil.getStringRes(context, R.string.alert_start_hotfix_upgrade_failure));
		}else if(asyncTask instanceof HotPatchCancelTask){
			AppUtil.showResponseError(context, twmap, AppUtil.getStringRes(context, R.string.alert_cancel_router_hotfix_upgrade_failure));
		}
	}

	@Override
	public void onSuccess(AsyncTask asyncTask, Map<String, Object> twmap) {
		AppUtil.hideTipMessage(errorLayer);
		
		if(asyncTask instanceof HotPatchCheckTask){
			analysicsRouterDownloadProgressTask(twmap);
		}else if(asyncTask instanceof StartHotPatchDownloadTask){
			startDownload = true;
			delayCheckDownloadProgress();
		}else if(asyncTask instanceof HotPatchCancelTask){
			afterCancelHotfixUpgrade();
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask asyncTask) {
		dispatchLogin(asyncTask);
	}
	
	@Override
	public void onNoneWifiError(AsyncTask asyncTask) {
		AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.none_wifi_error));
	}
	
	@Override
	public void onNetworkOfflineError(AsyncTask asyncTask) {
		AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.status_connect_error));
	}
	
	@Override
	public void onConnectTimeoutError(AsyncTask asyncTask) {
		AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}
	
	@Override
	public void onInterruptedIOException(AsyncTask asyncTask, Exception e) {
		
	}

	@Override
	public void doBtn1Click(Object data) {
		try {
			if("downloadFailure".equals(data)){
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void doBtn2Click(Object data) {
		try {
			if("downloadFailure".equals(data)){
				//再次尝试下载
				startRomDownloadTask();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onWifiStateConnecting(WifiInfo wifiInfo) {
		
	}

	@Override
	public void onWifiStateConnected(WifiInfo wifiInfo) {
		// Needs a prior disconnect and a return to the old SSID, so the countdown is stopped
		// before it can reach 100.
		if(wifiInfo != null && isDisconnected && isConnectedToOldSsid(wifiInfo.getSSID())){
			//恢复连接了就取消超时timer跳转
			if(upgradeTimer != null){
				upgradeTimer.cancel();
			}
			showUpgradeSuccess();
		}
	}

	@Override
	public void onWifiStateDisconnected(WifiInfo wifiInfo) {
		if(!isDisconnected){
			isDisconnected = true;
		}
	}

	@Override
	public void onWifiStateDisconncting(WifiInfo wifiInfo) {
		
	}

	@Override
	public void onWifiStateSuspended(WifiInfo wifiInfo) {
		
	}

	@Override
	public void onWifiStateUnknown(WifiInfo wifiInfo) {
		
	}
	
	//--------------------------------remote control----------------------------------

	@Override
	public void serverAlreadyConnected() {
		
	}

	@Override
	public void connectServerSuccess() {
		
	}

	@Override
	public void connectServerFailure(Throwable cause) {
		
	}

	@Override
	public void subsribeTopicSuccess() {
		
	}

	@Override
	public void subscribeTopicFailure() {
		
	}

	@Override
	public void connectionLost() {
		
	}

	@Override
	public void messageArrived(String resUri, MqttMessage message) {
		try {
			AppUtil.hideTipMessage(errorLayer);
			if(!AppUtil.isDuplicateMessage(arrivedList, message)){
				this.analysicsMessage(message);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void deliveryComplete() {
		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The flag keeps the login page from opening again and the
        // dialog asks for a retry, but paramReset in the following onResume clears both flags.
        if(resultCode == RESULT_OK){
        	switch(requestCode){
        		case RequestCodeConstant.HOTFIX_UPGRADE_CALLBACK_FROM_ROUTER_LOGIN: 
        			hasShowLocalLogin = true;
        			AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
        			break;
        	
	        	case RequestCodeConstant.HOTFIX_UPGRADE_CALLBACK_FROM_CLOUD_ACCOUNT_LOGIN: 
	        		hasShowCloudLogin = true;
		        	AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
		        	break;
        	}
        }
    }

	@Override
	public void onMqttMessageArrivedTimeout() {
		AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}

	@Override
	public void onPublishStart(String resUri, boolean hasToken,
			String message) {
		
	}

	@Override
	public void onSuccess(IMqttToken asyncActionToken, String resUri) {
		
	}

	@Override
	public void onFailure(IMqttToken asyncActionToken, Throwable cause) {
		
	}

	@Override
	public void onPublishException(String resUri, Exception exception) {
		
	}
//--------------------------------remote control----------------------------------

	@Override
	public void pageInit() {
		// Reruns the full onResume setup, including its super call.
		onResume();
	}
}
