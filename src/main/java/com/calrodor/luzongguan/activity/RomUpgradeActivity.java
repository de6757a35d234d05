/*
 * Drives a router firmware upgrade through three steps: download, image check and install. When
 * remote control is ready each step is started and polled by MQTT commands; otherwise local
 * AsyncTasks do it. Replies from both paths feed the same after* handlers, which schedule the next
 * poll or step through MainHandler delays, so the flow is a chain of delayed callbacks rather than
 * a loop. One progress bar covers everything: the download fills 0 to 70 and a timer fills 70 to
 * 100 during install. Flags such as upgradeCanceled, downloadFailure and remoteRomUpgradeFailure
 * are shared by those handlers and by isUpgrading, which stops the page from closing while an
 * upgrade runs.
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
import com.calrodor.luzongguan.bean.CheckRouterUpgradeMessageReponse;
import com.calrodor.luzongguan.bean.CheckRouterUpgradeResponseMsgModelBean;
import com.calrodor.luzongguan.bean.CheckRouterUpgradeResponseMsgModelVersionNoteBean;
import com.calrodor.luzongguan.bean.MessageResponseModel;
import com.calrodor.luzongguan.bean.OnlineUpgradeCheckImageInfo;
import com.calrodor.luzongguan.bean.OnlineUpgradeCheckImageMessageReponse;
import com.calrodor.luzongguan.bean.RCRomUpgradeEventInfo;
import com.calrodor.luzongguan.bean.RCRomUpgradeEventMessage;
import com.calrodor.luzongguan.bean.RomUpgradeCheckDownloadBean;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.ImageUpgradeCheckTask;
import com.calrodor.luzongguan.task.OnlineUpgradeCancelTask;
import com.calrodor.luzongguan.task.OnlineUpgradeCheckTask;
import com.calrodor.luzongguan.task.OnlineUpgradeCheckTask2;
import com.calrodor.luzongguan.task.StartOnlineUpgradeDownloadTask;
import com.calrodor.luzongguan.task.StartUpgradeTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.MqttTimeoutListener;
import com.calrodor.luzongguan.util.PublishCallback;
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
 * 路由器固件升级页面：检查新版本，下载、校验镜像并升级<br>
 */
@EActivity(R.layout.act_rom_upgrade)
public class RomUpgradeActivity extends BaseActivity implements ISangoBasic, BaseNetworkTask.ResultCallback, PublishCallback, MqttTimeoutListener, WifiStateChangeListener.WifiStateListener, SangoMsgService.SangoMsgListener, BottomAlertDialog.BottomAlertListener {
	@ViewById(R.id.tip_layer)
	ViewGroup errorLayer;

	@ViewById(R.id.tool_bar)
	Toolbar toolBar;
	@ViewById(R.id.title)
	TextView title;

	//检查结果
	@ViewById(R.id.new_version_layer)
	ViewGroup newVersionLayer;
	@ViewById(R.id.new_version_title)
	TextView newVersionTitle;
	@ViewById(R.id.new_version_notes)
	TextView newVersionNotes;
	@ViewById(R.id.none_new_version)
	TextView noneNewVersion;

	//升级过程
	@ViewById(R.id.upgrade_layer)
	ViewGroup upgradeLayer;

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

	//校验镜像
	@ViewById(R.id.step2_dot)
	TextView step2Dot;

	@ViewById(R.id.step2_label)
	TextView step2Label;

	//升级
	@ViewById(R.id.step3_dot)
	TextView step3Dot;

	@ViewById(R.id.step3_label)
	TextView step3Label;

	private WifiStateChangeListener wifiState;
	/**
	 * Milliseconds (90000) the install timer takes to move the bar from 70 to 100.
	 */
	private final int UPGRADE_MAX_SECONDS = 1000 * 90; //90秒
	private Timer upgradeTimer; //只在升级前定义一次，防止生成多个定时器不停加速
	/**
	 * Time the install step began; makeStep3Active sets it and the timer task reads it.
	 */
	private long start = 0;
	/**
	 * Set by the cancel button. It makes download-progress and image-check replies be ignored and
	 * lets the page close.
	 */
	private boolean upgradeCanceled = false;
	/**
	 * Keeps the Wi-Fi settings screen from opening more than once per resume; onResume clears it.
	 */
	private boolean wifiSettingDisplayed = false;
	/**
	 * Becomes true once a start_download request succeeds. afterCheckDownloadProgress restarts a
	 * download at 0% only while it is still false.
	 */
	private boolean startDownload = false;
	/**
	 * Messages already handled, passed to isDuplicateMessage to drop repeats; cleared on resume.
	 */
	private List<String> arrivedList = new ArrayList<String>();
	/**
	 * Keywords a remote reply must contain to be handled. The list is passed to every
	 * publishCommand call and cleared on resume.
	 */
	private List<String> rcUriList = new ArrayList<String>();

	/**
	 * Network name captured when the views are set up. After the router reboots it is compared
	 * with the current network to tell whether the phone rejoined the same one.
	 */
	private String oldSsid;
	/**
	 * Set once the Wi-Fi listener reports a disconnect; only after that can a reconnection count
	 * as success.
	 */
	private boolean isDisconnected;

	private boolean remoteRomUpgradeFailure = false; //远程升级失败
	private boolean downloadFailure = false; //下载失败

	/**
	 * Each login screen opens at most once for this page, since neither flag is ever cleared.
	 */
	private boolean hasShowLocalLogin = false;
	private boolean hasShowCloudLogin = false;

	@Click(R.id.btn_start_upgrade)
	void startUpgrade(){
		// Swaps the new-version panel for the step panel and starts the download.
		newVersionLayer.setVisibility(View.GONE);
		upgradeLayer.setVisibility(View.VISIBLE);
		makeStep1Active();
		startRomDownloadTask();
	}

	@Click(R.id.retry_upgrade)
	void cancelUpgrade(){
		// Set before sending the cancel so that progress responses arriving afterwards are ignored.
		upgradeCanceled = true;
		startCancelUpgradeTask();
	}

	@AfterViews
	void init(){
		initToolbar();

		newVersionLayer.setVisibility(View.GONE);
		noneNewVersion.setVisibility(View.GONE);
		upgradeLayer.setVisibility(View.GONE);
		makeStep1Active();
		bottom.setVisibility(View.GONE);

		// Taken before any upgrade, so the reboot check compares against the original network.
		oldSsid = AppUtil.getCurrentWifiInfo(context).get("ssid");
	}

	private void initToolbar() {
		setSupportActionBar(toolBar);
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		title.setText(AppUtil.getStringRes(context, R.string.page_title_rom_upgrade));
	}

	/**
	 * 升级是否在进行中：进行中时不允许离开页面<br>
	 */
	private boolean isUpgrading(){
		// True while the step panel shows without the success panel and no cancel or failure flag
		// is set. finish, back and the home button all consult it.
		return upgradeLayer.getVisibility() == View.VISIBLE && upgradeSuccessLayer.getVisibility() != View.VISIBLE
				&& !upgradeCanceled && !remoteRomUpgradeFailure && !downloadFailure;
	}

	//--------------------------------check----------------------------------

	private void checkRouterUpgrade(){
		// Remote mode publishes a command and arms the MQTT timeout, which the check_update reply
		// stops. Local mode runs a task whose result comes to onSuccess or onFailure.
		if(AppUtil.isRemoteControlReady(context)){
			AppUtil.startMqttTimeoutTimer(context, this);
			AppUtil.publishCommand(context, "/api/system/online_upgrade/check_update", true, false, null, null, errorLayer, rcUriList, this);
		}else{
			OnlineUpgradeCheckTask2 task = new OnlineUpgradeCheckTask2(context);
			task.setListener(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			taskList.add(task);
		}
	}

	/**
	 * 显示新版本及其说明，或提示已是最新版本<br>
	 */
	private void afterCheckRouterUpgrade(CheckRouterUpgradeResponseMsgModelBean model){
		// Reached from both the MQTT reply and the local task.
		if(!model.isHasNewVersion()){
			noneNewVersion.setText(AppUtil.getStringRes(context, R.string.app_already_the_latest_version));
			noneNewVersion.setVisibility(View.VISIBLE);
			return;
		}
		StringBuilder notes = new StringBuilder();
		if(model.getVersionNoteList() != null){
			// Each note goes on its own line, so two notes give two lines, each ending in a
			// newline.
			for(CheckRouterUpgradeResponseMsgModelVersionNoteBean note : model.getVersionNoteList()){
				notes.append(note.getVersionDescribe()).append("\n");
			}
		}
		newVersionTitle.setText(String.format(AppUtil.getStringRes(context, R.string.dlg_title_app_has_new_version), model.getRomVersion()));
		newVersionNotes.setText(notes.toString());
		noneNewVersion.setVisibility(View.GONE);
		newVersionLayer.setVisibility(View.VISIBLE);
	}

	//--------------------------------steps----------------------------------

	private void makeStep1Active(){
		// All three step markers are cleared first, so the step methods can build on each other.
		resetStepBar();
		//下载步骤
		stepTip.setText(AppUtil.getStringRes(context, R.string.rom_upgrade_step1_tip));
		stepDesc.setText(AppUtil.getStringRes(context, R.string.rom_upgrade_step1_desc));
		AppUtil.setViewBackground(context, step1Dot, R.drawable.rom_upgrade_step_active);
		step1Dot.setTextColor(getResources().getColor(R.color.color_nav_bar));
		step1Label.setTextColor(getResources().getColor(R.color.color_nav_bar));
		// The bottom bar is visible only during the download step; onResume reads its visibility
		// to tell that this step is current.
		bottom.setVisibility(View.VISIBLE);
	}

	private void makeStep2Active(){
		// Each later step calls the earlier one, so every step up to the current one ends up
		// highlighted.
		makeStep1Active();
		//校验镜像步骤
		stepTip.setText(AppUtil.getStringRes(context, R.string.rom_upgrade_step2_tip));
		stepDesc.setText(AppUtil.getStringRes(context, R.string.rom_upgrade_step2_desc));
		// resetStepBar cleared the percent label; applying the current bar value again shows it.
		updateUpgradeProgress(progress.getProgress());
		AppUtil.setViewBackground(context, step2Dot, R.drawable.rom_upgrade_step_active);
		step2Dot.setTextColor(getResources().getColor(R.color.color_nav_bar));
		step2Label.setTextColor(getResources().getColor(R.color.color_nav_bar));
		bottom.setVisibility(View.GONE);
	}

	private void makeStep3Active(){
		makeStep2Active();
		//升级步骤
		start = System.currentTimeMillis();
		stepTip.setText(AppUtil.getStringRes(context, R.string.rom_upgrade_step3_tip));
		stepDesc.setText(AppUtil.getStringRes(context, R.string.rom_upgrade_step3_desc));
		AppUtil.setViewBackground(context, step3Dot, R.drawable.rom_upgrade_step_active);
		step3Dot.setTextColor(getResources().getColor(R.color.color_nav_bar));
		step3Label.setTextColor(getResources().getColor(R.color.color_nav_bar));
		upgradeSpeed.setText(AppUtil.getStringRes(context, R.string.rom_upgrade_step3_speed_content));
		upgradeStepTip.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.GONE);
		// The timer is created only once; a later entry to step 3 only moves start.
		if(upgradeTimer == null){
			upgradeTimer = new Timer();
			upgradeTimer.scheduleAtFixedRate(new TimerTask(){
				@Override
				public void run() {
					// The upgrade fills the last 30 points of the bar over UPGRADE_MAX_SECONDS.
					int percent = 70 + (int)((double)(30 * (System.currentTimeMillis() - start)) / (double)UPGRADE_MAX_SECONDS);
					// After 45 s: 70 + 30 × 45000 / 90000 = 85. After 90 s the bar reaches 100,
					// and later ticks are capped there. This runs on the timer thread, but
					// @UiThread posts the call to the UI thread.
					updateUpgradeProgress(percent);
				}
			}, 1000, 1000);
		}
	}

	@UiThread
	public void updateUpgradeProgress(int percent){
		// Caps the value, so the timer keeps reporting 100 after the 90 seconds.
		if(percent > 100){
			percent = 100;
		}
		progress.setProgress(percent);
		upgradeSpeed.setText(percent + "%");
		// Under remote control a bar reaching 100 is treated as failure and the page closes;
		// success in that mode arrives as a system_upgrade event.
		if(AppUtil.isRemoteControlReady(context) && percent == 100){
			upgradeFailure();
		}else if(!AppUtil.isRemoteControlReady(context) && !wifiSettingDisplayed && percent == 100){
			// The router reboots after a firmware upgrade. While the phone is still on the old
			// network the next tick checks again; success then comes from the wifi listener.
			if(isConnectedToOldSsid(AppUtil.getCurrentWifiInfo(context).get("ssid"))){
				return;
			}
			//重启后不是当前老网络则提示跳转wifi设置
			wifiSettingDisplayed = true;
			CommonUtil.showWifiSettig(context);
		}
	}

	/**
	 * 初始化进度条步骤<br>
	 */
	private void resetStepBar(){
		// Greys every step marker and hides the percent, the tip and the success panel.
		AppUtil.setViewBackground(context, step1Dot, R.drawable.rom_upgrade_step_normal);
		step1Label.setTextColor(getResources().getColor(R.color.color_font_2));

		AppUtil.setViewBackground(context, step2Dot, R.drawable.rom_upgrade_step_normal);
		step2Label.setTextColor(getResources().getColor(R.color.color_font_2));

		AppUtil.setViewBackground(context, step3Dot, R.drawable.rom_upgrade_step_normal);
		step3Label.setTextColor(getResources().getColor(R.color.color_font_2));

		upgradeSpeed.setText("");
		upgradeStepTip.setVisibility(View.GONE);

		upgradeSuccessLayer.setVisibility(View.GONE);
	}

	//--------------------------------download----------------------------------

	private void delayCheckDownloadProgress(){
		// Polls again after the action_delay_1000 delay, posted on the main handler.
		MainHandler.getInstance().postDelayed(new Runnable(){
			@Override
			public void run() {
				checkDownloadProgress();
			}
		}, getResources().getInteger(R.integer.action_delay_1000));
	}

	private void checkDownloadProgress(){
		// The MQTT timeout is armed here and stopped when a check_download reply arrives.
		if(AppUtil.isRemoteControlReady(context)){
			//远程在执行任务前，开启超时检测，如果不出现response则连接超时
			AppUtil.startMqttTimeoutTimer(context, this);
			AppUtil.publishCommand(context, "/api/system/online_upgrade/check_download", true, false, null, null, errorLayer, rcUriList, this);
		}else{
			OnlineUpgradeCheckTask task = new OnlineUpgradeCheckTask(context);
			task.setListener(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			taskList.add(task);
		}
	}

	private void afterCheckDownloadProgress(RomUpgradeCheckDownloadBean romUpgradeCheckDownloadBean){
		// A reported fraction of 0.5 gives 50 here and 35 on the bar, since the download covers
		// the first 70 points.
		int percent = (int)(romUpgradeCheckDownloadBean.getPercent() * 100);
		// A new download starts only when nothing has begun: a 0% reply, no successful start yet
		// and an empty bar.
		if(percent == 0 && !startDownload && progress.getProgress() == 0){
			//进度为0且未开始下载，重新开始下载
			delayStartRomDownload();
		}else if(percent == 100){
			makeStep2Active();
			delayCheckImage();
		}else{
			// The download fills the first 70 points of the bar.
			updateUpgradeProgress((int)((percent) * 0.7));
			// Polling continues until 100 is reported, or until a cancel makes the replies be
			// ignored.
			delayCheckDownloadProgress();
		}
	}

	private void delayStartRomDownload(){
		MainHandler.getInstance().postDelayed(new Runnable(){
			@Override
			public void run() {
				// Resets the step bar to step 1 before requesting the download again.
				makeStep1Active();
				startRomDownloadTask();
			}
		}, getResources().getInteger(R.integer.action_delay_1000));
	}

	private void startRomDownloadTask(){
		// Cleared on each attempt, so a retry from the failure dialog counts as upgrading again.
		downloadFailure = false;
		if(AppUtil.isRemoteControlReady(context)){
			// The remote download start arms no MQTT timeout. A reply with code 0 is handled in
			// dispatchMessage, any other code in analysicsMessage.
			AppUtil.publishCommand(context, "/api/system/online_upgrade/start_download", true, false, null, null, errorLayer, rcUriList, this);
		}else{
			StartOnlineUpgradeDownloadTask task = new StartOnlineUpgradeDownloadTask(context);
			task.setCallback(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			taskList.add(task);
		}
	}

	//--------------------------------image check----------------------------------

	private void delayCheckImage(){
		MainHandler.getInstance().postDelayed(new Runnable(){
			@Override
			public void run() {
				checkImage();
			}
		}, getResources().getInteger(R.integer.action_delay_1000));
	}

	private void checkImage(){
		if(AppUtil.isRemoteControlReady(context)){
			// Repeats after each delay until the image check reports 100.
			AppUtil.publishCommand(context, "/api/system/online_upgrade/check_image", true, false, null, null, errorLayer, rcUriList, this);
		}else{
			ImageUpgradeCheckTask task = new ImageUpgradeCheckTask(context);
			task.setListener(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			taskList.add(task);
		}
	}

	/**
	 * 镜像校验完成后开始升级，否则继续查询<br>
	 */
	private void afterCheckImage(OnlineUpgradeCheckImageInfo info){
		// After a cancel the polling chain stops here.
		if(upgradeCanceled){
			return;
		}
		// 100 means the image check is finished; the install starts after the longer
		// action_delay_5000 delay.
		if(info.getPerct() == 100){
			delayStartRomUpgrade();
		}else{
			delayCheckImage();
		}
	}

	//--------------------------------upgrade----------------------------------

	private void delayStartRomUpgrade(){
		MainHandler.getInstance().postDelayed(new Runnable(){
			@Override
			public void run() {
				// Entering step 3 also starts the timer that moves the bar to 100.
				makeStep3Active();
				startRomUpgradeTask();
			}
		}, getResources().getInteger(R.integer.action_delay_5000));
	}

	private void startRomUpgradeTask(){
		if(AppUtil.isRemoteControlReady(context)){
			// No handler takes completion from this reply. Remote mode waits for a system_upgrade
			// event; local mode waits for the Wi-Fi reconnect or the timer.
			AppUtil.publishCommand(context, "/api/system/online_upgrade/start_update", true, false, null, null, errorLayer, rcUriList, this);
		}else{
			StartUpgradeTask task = new StartUpgradeTask(context);
			task.setListener(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			taskList.add(task);
		}
	}

	private void startCancelUpgradeTask(){
		if(AppUtil.isRemoteControlReady(context)){
			// A remote cancel reply only shows a toast in dispatchMessage. The retry-or-close
			// choice in afterCancelRomUpgrade runs only for the local task.
			AppUtil.publishCommand(context, "/api/system/online_upgrade/cancel_download", true, false, null, null, errorLayer, rcUriList, this);
		}else{
			OnlineUpgradeCancelTask task = new OnlineUpgradeCancelTask(context);
			task.setListener(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			taskList.add(task);
		}
	}

	/**
	 * 显示下载失败对话框<br>
	 */
	private void showDownloadFailureDialog(){
		// Setting the flag makes isUpgrading false, so the leave button can finish the page.
		downloadFailure = true;
		BottomAlertDialog dlg = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
		dlg.setCanceledOnTouchOutside(false);
		// This tag routes the two buttons in doBtn1Click and doBtn2Click.
		dlg.setData("downloadFailure");
		dlg.setTitleText(AppUtil.getStringRes(context, R.string.dialog_title_download_failure));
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
		// Only local mode watches Wi-Fi. The previous receiver is unregistered before a new one is
		// registered on each resume.
		if(!AppUtil.isRemoteControlReady(context)){
			AppUtil.unregisterReceiverSafely(this, wifiState);
			wifiState = AppUtil.registerWifiStateListener(context, this);
		}
	}

	private void showUpgradeSuccess(){
		MainHandler.getInstance().postDelayed(new Runnable(){
			@Override
			public void run() {
				// Stops the timer so it no longer pushes the bar or reaches the 100% handling
				// after success.
				AppUtil.cancelTimer(upgradeTimer);
				progress.setProgress(100);
				upgradeSpeed.setText(100 + "%");
				// Showing this panel makes isUpgrading false, so the page may be left; RESULT_OK
				// goes to the caller.
				upgradeSuccessLayer.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.GONE);
				setResult(RESULT_OK);
			}
		}, getResources().getInteger(R.integer.action_delay_1000));
	}

	private void upgradeFailure(){
		// The flag makes isUpgrading false, so the delayed finish is not blocked.
		remoteRomUpgradeFailure = true;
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

	/**
	 * 取消升级后的处理<br>
	 */
	private void afterCancelRomUpgrade(){
		// A cancel issued after a download failure restarts the download; otherwise the page
		// closes when the toast is dismissed.
		if(downloadFailure){
			//重新下载
			upgradeCanceled = false;
			delayStartRomDownload();
		}else{
			//结束当前页面
			ToastDialog toastDialog = AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_cancel_upgrade));
			// If no toast is returned, the page stays open.
			if(toastDialog != null){
				toastDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
			}
		}
	}

	private boolean isConnectedToOldSsid(String ssid){
		// Matches when either name contains the other, so a name wrapped in quotes still matches
		// its bare form.
		return ssid.indexOf(oldSsid) >= 0 || oldSsid.indexOf(ssid) >= 0;
	}

	private void doLocalLogin(){
		if(!hasShowLocalLogin){
			hasShowLocalLogin = true;
			// The request code comes back through onActivityResult, which asks the user to retry.
			AppUtil.gotoRouterLogin(context, this, 10041);
		}
	}

	private void doCloudAccountLogin(){
		if(!hasShowCloudLogin){
			hasShowCloudLogin = true;
			AppUtil.gotoCloudLogin(context, this, 10042);
		}
	}

	//--------------------------------remote messages----------------------------------

	private void analysicsMessage(MqttMessage mqttMessage){
		// Any parse error is printed and the message is dropped.
		try {
			String response = mqttMessage.toString();
			// Only replies matching a keyword in rcUriList are handled.
			if(AppUtil.containsAnyKeyword(rcUriList, response)){
				BaseResponseModel baseResponseModel = AppUtil.fromJson(response, MessageResponseModel.class).getRes().getBody();
				switch(baseResponseModel.getCode()){
					// Code -2 restarts the download only when it answers check_download.
					case -2:
						if(response.indexOf("/api/system/online_upgrade/check_download") >= 0){
							//重新开始下载
							delayStartRomDownload();
						}
						break;

					case 2:
						//跳到云账号登录
						doCloudAccountLogin();
						break;

					// Code 0 means success, and the reply goes on to routing by URI.
					case 0:
						dispatchMessage(mqttMessage, response);
						break;

					// Other codes show the server message if there is one, and a failed
					// start_download is retried.
					default:
						if(!TextUtils.isEmpty(baseResponseModel.getMsg())){
							AppUtil.showCustomDialogWithDefaultDelay(context, baseResponseModel.getMsg());
						}
						if(response.indexOf("/api/system/online_upgrade/start_download") >= 0){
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
		// Replies are routed by substring of the raw text, tested in this order, with event
		// messages last.
		if(response.indexOf("/api/system/online_upgrade/check_update") >= 0){
			// check_update and check_download are the two requests that arm the MQTT timeout, so
			// their replies stop it.
			AppUtil.stopMqttTimeoutTimer();
			afterCheckRouterUpgrade(AppUtil.fromJson(response, CheckRouterUpgradeMessageReponse.class).getRes().getBody());
		}else if(response.indexOf("/api/system/online_upgrade/cancel_download") >= 0){
			AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.success_alert_cancel_upgrade));
		}else if(response.indexOf("/api/system/online_upgrade/start_download") >= 0){
			// Does the same as a successful local StartOnlineUpgradeDownloadTask in onSuccess.
			startDownload = true;
			delayCheckDownloadProgress();
		}else if(response.indexOf("/api/system/online_upgrade/check_download") >= 0){
			AppUtil.stopMqttTimeoutTimer();
			// Progress replies after a cancel are dropped, so polling stops.
			if(!upgradeCanceled){
				afterCheckDownloadProgress(AppUtil.fromJson(response, CheckRouterRomDownloadProcessMessageReponse.class).getRes().getBody());
			}
		}else if(response.indexOf("/api/system/online_upgrade/check_image") >= 0){
			afterCheckImage(AppUtil.fromJson(response, OnlineUpgradeCheckImageMessageReponse.class).getRes().getBody());
		}else if(response.indexOf("event") >= 0){
			//接收路由器事件
			analysicsRomUpgradeEvent(mqttMessage);
		}
	}

	private void analysicsRomUpgradeEvent(MqttMessage mqttMessage){
		RCRomUpgradeEventInfo rCRomUpgradeEventInfo = AppUtil.fromJson(mqttMessage.toString(), RCRomUpgradeEventMessage.class).getRes().getBody();
		// Only system_upgrade events are acted on; any result other than success counts as
		// failure.
		if("system_upgrade".equals(rCRomUpgradeEventInfo.getType())){
			if("success".equals(rCRomUpgradeEventInfo.getResult())){
				showUpgradeSuccess();
			}else{
				upgradeFailure();
			}
		}
	}

	//--------------------------------lifecycle----------------------------------

	@Override
	protected void onResume() {
		super.onResume();

		// Registers this page as the application's top activity before the router check.
		CalroDorApplication.topActivity = this;
		AppUtil.trackPageStart(this);
		// If the router check fails, nothing below runs: no MQTT listener, no polling and no Wi-Fi
		// listener.
		if(!AppUtil.checkRouterStatus(context, errorLayer)){
			return;
		}

		AppUtil.addMqttListener(context, this);
		// Per-resume state is reset, so a cancel from an earlier visit no longer blocks replies
		// and the Wi-Fi settings prompt may show again.
		upgradeCanceled = false;
		wifiSettingDisplayed = false;
		arrivedList.clear();
		rcUriList.clear();

		// Before the upgrade starts the page checks for a new version; during the download step
		// (the only one showing the bottom bar) it polls the download progress again.
		if(upgradeLayer.getVisibility() != View.VISIBLE){
			checkRouterUpgrade();
		}else if(bottom.getVisibility() == View.VISIBLE){
			delayCheckDownloadProgress();
		}

		delayAddWifiChangedListener();
	}

	@Override
	protected void onPause() {
		super.onPause();

		AppUtil.trackPageEnd(this);
		// The MQTT listener is removed while the page is paused and added again on resume.
		AppUtil.removeMqttListener();
	}

	@Override
	public void onStop() {
		// The Wi-Fi receiver is dropped on stop and registered again on the next resume.
		AppUtil.unregisterReceiverSafely(this, wifiState);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the install timer, in addition to the base class cancelling the tasks.
		AppUtil.cancelTimer(upgradeTimer);
		super.onDestroy();
	}

	@Override
	public void finish() {
		//升级进行中不允许结束页面
		if(isUpgrading()){
			return;
		}
		super.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While an upgrade runs, the home button falls through to the default handling instead of
		// finishing.
		if(item.getItemId() == android.R.id.home && !isUpgrading()){
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while an upgrade runs.
		if(!isUpgrading()){
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// 10041 and 10042 are the request codes that doLocalLogin and doCloudAccountLogin use.
			switch(requestCode){
				case 10041:
					AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_local_login_success_and_retry));
					break;

				case 10042:
					AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_cloud_account_login_success_and_retry));
					break;
			}
		}
	}

	@Override
	public void pageInit() {
		// Runs the whole resume sequence again, including the router check and the version check
		// or download polling.
		onResume();
	}

	//--------------------------------task callbacks----------------------------------

	@Override
	public void onSuccess(AsyncTask asyncTask, Map<String, Object> twmap) {
		// Any successful local reply hides the error tip.
		AppUtil.hideTipMessage(errorLayer);

		try {
			// Each task type leads to its own next step; parse errors are printed and ignored.
			if(asyncTask instanceof OnlineUpgradeCheckTask2){
				afterCheckRouterUpgrade(AppUtil.fromMapResponseBody(twmap, CheckRouterUpgradeResponseMsgModelBean.class));
			}else if(asyncTask instanceof OnlineUpgradeCheckTask){
				// Download progress that arrives after a cancel is ignored.
				if(!upgradeCanceled){
					afterCheckDownloadProgress(AppUtil.fromMapResponseBody(twmap, RomUpgradeCheckDownloadBean.class));
				}
			}else if(asyncTask instanceof StartOnlineUpgradeDownloadTask){
				startDownload = true;
				delayCheckDownloadProgress();
			}else if(asyncTask instanceof ImageUpgradeCheckTask){
				afterCheckImage(AppUtil.fromMapResponseBody(twmap, OnlineUpgradeCheckImageInfo.class));
			}else if(asyncTask instanceof OnlineUpgradeCancelTask){
				// The local cancel reply decides between retrying the download and closing the
				// page.
				afterCancelRomUpgrade();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(AsyncTask asyncTask, Map<String, Object> twmap) {
		// The two download tasks share the failure dialog; the other tasks only show an error
		// message.
		if(asyncTask instanceof OnlineUpgradeCheckTask2){
			AppUtil.showResponseError(context, twmap, AppUtil.getStringRes(context, R.string.alert_check_router_upgrade_failure));
		}else if(asyncTask instanceof StartOnlineUpgradeDownloadTask || asyncTask instanceof OnlineUpgradeCheckTask){
			showDownloadFailureDialog();
		}else if(asyncTask instanceof StartUpgradeTask){
			AppUtil.showResponseError(context, twmap, AppUtil.getStringRes(context, R.string.alert_start_rom_upgrade_failure));
		}else if(asyncTask instanceof OnlineUpgradeCancelTask){
			AppUtil.showResponseError(context, twmap, AppUtil.getStringRes(context, R.string.alert_cancel_router_upgrade_failure));
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask asyncTask) {
		// A local task that finds no login opens the router login once.
		doLocalLogin();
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
		//离开页面
		if("downloadFailure".equals(data)){
			finish();
		}
	}

	@Override
	public void doBtn2Click(Object data) {
		//再次尝试下载
		if("downloadFailure".equals(data)){
			startRomDownloadTask();
		}
	}

	//--------------------------------wifi state----------------------------------

	@Override
	public void onWifiStateConnecting(WifiInfo wifiInfo) {

	}

	@Override
	public void onWifiStateConnected(WifiInfo wifiInfo) {
		// Back on the old network after the router's reboot: the upgrade is done.
		if(wifiInfo != null && isDisconnected && isConnectedToOldSsid(wifiInfo.getSSID())){
			AppUtil.cancelTimer(upgradeTimer);
			showUpgradeSuccess();
		}
	}

	@Override
	public void onWifiStateDisconnected(WifiInfo wifiInfo) {
		isDisconnected = true;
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
		AppUtil.hideTipMessage(errorLayer);
		// arrivedList drops a repeated delivery of the same message.
		if(!AppUtil.isDuplicateMessage(arrivedList, message)){
			analysicsMessage(message);
		}
	}

	@Override
	public void deliveryComplete() {

	}

	@Override
	public void onMqttMessageArrivedTimeout() {
		// Shown when a check_update or check_download reply does not arrive in time.
		AppUtil.showTipMessage(errorLayer, AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}

	@Override
	public void onPublishStart(String resUri, boolean hasToken, String message) {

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
}
