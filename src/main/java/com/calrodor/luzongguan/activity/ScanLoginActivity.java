/*
 * Scans a QR code with the camera and uses it for a two-step cloud login. The camera starts in
 * onResume and stops in onStop. Each scan result updates the tip text and shows either the login
 * layer or an error layer. A code containing "sangotek:" is kept in qrcode, and tapping Login
 * sends a ScanQrcodeTask; its success sends a ConfirmQrLoginTask with the same code, whose success
 * shows a dialog and closes the page after it is dismissed. A single loading dialog spans both
 * requests and is dismissed on every callback except the first task's success.
 */
package com.calrodor.luzongguan.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.Result;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.task.BaseNetworkTask;
import com.calrodor.luzongguan.task.ConfirmQrLoginTask;
import com.calrodor.luzongguan.task.ScanQrcodeTask;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.LogUtil;
import com.calrodor.luzongguan.widget.BottomProgressDialog;
import com.calrodor.luzongguan.widget.ToastDialog;

import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * QR Code Scaning page
 */
@EActivity(R.layout.act_scan_login)
public class ScanLoginActivity extends BaseActivity implements BaseNetworkTask.ResultCallback, ZXingScannerView.ResultHandler{
	private static final String TAG = "ScanLoginActivity";
		
	@ViewById(R.id.tool_bar)
    Toolbar toolBar;
	@ViewById(R.id.title)
    TextView title;
	@ViewById(R.id.scan_login_tip)
	TextView scanLoginTip;
	@ViewById(R.id.login_layer)
	ViewGroup loginLayer;
	@ViewById(R.id.none_sango_error_layer)
	ViewGroup noneSangoErrorLayer;
	@ViewById(R.id.btn_login)
	Button btnLogin;
    /**
     * Text of the last scan that contained the expected marker; both requests send it, and each
     * later matching scan replaces it.
     */
    private String qrcode;
	/**
	 * One progress dialog shared by both requests, so the confirm step reuses the dialog still
	 * shown from doLogin.
	 */
	private BottomProgressDialog loading;
	ZXingScannerView scanView;
	
	@AfterViews
	void init() {
		initToolbar();
	}
	
	@Click({R.id.btn_login, R.id.btn_close})
	void viewClick(View v) {
		switch(v.getId()) {
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.btn_close:
			doClose();
			break;
		}
	}
	
	/**
	 * close handler
	 */
	private void doClose() {
		finish();
	}
	
	/**
	 * login handler
	 */
	private void doLogin() {
		// Any earlier loading dialog is dismissed before this request starts, and a new one is
		// created when none is showing.
		AppUtil.dismissDialog(loading);
		
		if(loading == null || !loading.isShowing()) {
			loading = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_scan_qrcode_to_login)); 
		}	
		
		Map<String, Object> reqData = new HashMap<String, Object>();
		reqData.put("qrCode", qrcode);
		
		ScanQrcodeTask at = new ScanQrcodeTask(context);
		at.setCallback(this);
		at.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reqData);	
		taskList.add(at);
	}
	
	/**
	 * init scan task and start scan
	 */
	private void initScan() {
		showScanLoginTipNormal();
		scanView = (ZXingScannerView) findViewById(R.id.scan_view);
		// The handler is set before the camera starts so that every decoded frame reaches
		// handleResult.
		scanView.setResultHandler(this);
		scanView.startCamera();
	}
	
	/**
	 * toolbar init
	 */
	private void initToolbar() {
		setSupportActionBar(toolBar);
		// add back button
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		title.setText(AppUtil.getStringRes(context, R.string.page_title_scan_qrcode_login));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the camera restarts and the tip goes back to its normal text
		// each time the page comes back; this pairs with stopCamera in onStop.
		initScan();
		AppUtil.trackPageStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtil.trackPageEnd(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Respond to the action bar's Up/Home button
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		scanView.stopCamera();
		super.onStop();
	}

	@Override
	public void handleResult(Result result) {
		// An empty or missing result shows the error tip without changing the layers or qrcode.
		if(result == null || TextUtils.isEmpty(result.getText())) {
			scanFailure();
		}else{
			scanSuccess(result);
		}
		// The preview resumes after every result so scanning continues; a later scan replaces the
		// shown layer and, if it matches, qrcode.
		scanView.resumeCameraPreview(this);
	}
	
	/**
	 * do scan failure
	 */
	private void scanFailure() {
		showScanLoginTipError();
	}
	
	/**
	 * show scan login tip error message
	 */
	private void showScanLoginTipError() {
		scanLoginTip.setText(AppUtil.getStringRes(context, R.string.tip_scan_login_failure));
		// The two-argument getColor exists only from API 23 (M); older devices use the
		// one-argument form.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			scanLoginTip.setTextColor(getResources().getColor(R.color.red, getTheme()));
		}else {
			scanLoginTip.setTextColor(getResources().getColor(R.color.red));
		}
	}
	
	/**
	 * show scan login tip normal message
	 */
	private void showScanLoginTipNormal() {
		scanLoginTip.setText(AppUtil.getStringRes(context, R.string.tip_scan_login_normal));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			scanLoginTip.setTextColor(getResources().getColor(R.color.color_font_1, getTheme()));
		}else {
			scanLoginTip.setTextColor(getResources().getColor(R.color.color_font_1));
		}
	}
	
	/**
	 * do scan success
	 * @param result ZXing scan result
	 */
	private void scanSuccess(Result result) {
		LogUtil.debug(TAG, "result:" + result);
		if(result == null || TextUtils.isEmpty(result.getText())){
			showScanLoginTipError();
		}else{
			// indexOf < 0 means the marker appears nowhere in the text, so the code does not have
			// to start with it. Example: "xsangotek:1" is accepted and "abc" is rejected.
			if(result.getText().indexOf("sangotek:") < 0) {
				showNoneSangoErrorLayer();
			}else{
				qrcode = result.getText();
				showLoginLayer();
			}
		}
	}
	
	/**
	 * display loginLayer
	 */
	private void showLoginLayer() {
		resetLayer();
		loginLayer.setVisibility(View.VISIBLE);
		// A non-matching code scanned before disabled the button.
		AppUtil.setButtonEnabled(context, btnLogin);
	}
	
	/**
	 * display none sango qrcode error layer
	 */
	private void showNoneSangoErrorLayer() {
		resetLayer();
		noneSangoErrorLayer.setVisibility(View.VISIBLE);
		// Disabling Login keeps a rejected code from being sent; showLoginLayer enables it again.
		AppUtil.setButtonDisabled(context, btnLogin);
	}
	
	/**
	 * reset layer to normal status
	 */
	private void resetLayer() {
		loginLayer.setVisibility(View.GONE);
		noneSangoErrorLayer.setVisibility(View.GONE);
	}
	
	/**
	 * hide loginLayer
	 */
	private void hideLoginLayer() {
		loginLayer.setVisibility(View.GONE);
	}
	
	/**
	 * A failure from either request shows the same message and error tip; the layers and qrcode
	 * stay as they are.
	 */
	private void analysicsScanLoginFailure(Map<String, Object> data) {
		AppUtil.showResponseError(context, data, AppUtil.getStringRes(context, R.string.alert_scan_qrcode_login_failure));
		showScanLoginTipError();
	}
	
	private void analysicsScanLoginSuccess() {
		// Only the first request's success leaves the loading dialog open, so this normally reuses
		// it; a new one is created only if it has gone.
		if(loading == null || !loading.isShowing()) {
			loading = AppUtil.showBottomActionDialog(context, AppUtil.getStringRes(context, R.string.loading_scan_qrcode_to_login)); 
		}	
		
		Map<String, Object> reqData = new HashMap<String, Object>();
		reqData.put("qrCode", qrcode);
		
		ConfirmQrLoginTask at = new ConfirmQrLoginTask(context);
		at.setCallback(this);
		at.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reqData);			
	}
	
	
	private void jumpToCloudLoginPage() {
		// The request code is passed as a literal rather than a RequestCodeConstant value.
		AppUtil.gotoCloudLogin(context, this, 10037);
	}
	
	private void analysicsConfirmLoginSuccess() {
		AppUtil.dismissDialog(loading);
		ToastDialog d = AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_scan_qrcode_success));
		// The page closes only after the success dialog is dismissed, so the user sees the message
		// first.
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}

	@Override
	public void onFailure(AsyncTask taskSource, Map<String, Object> data) {
		// Either request's failure lands here, so the loading dialog is closed before the error is
		// shown.
		AppUtil.dismissDialog(loading);
		analysicsScanLoginFailure(data);
	}

	@Override
	public void onSuccess(AsyncTask taskSource, Map<String, Object> data) {
		// ScanQrcodeTask success starts the confirm request; only ConfirmQrLoginTask success
		// completes the login.
		if(taskSource instanceof ScanQrcodeTask) {
			analysicsScanLoginSuccess();
		}else if(taskSource instanceof ConfirmQrLoginTask) {
			analysicsConfirmLoginSuccess();
		}
	}

	@Override
	public void onNoneLoginError(AsyncTask taskSource) {
		AppUtil.dismissDialog(loading);
		jumpToCloudLoginPage();
	}
	
	@Override
	public void onNoneWifiError(AsyncTask taskSource) {
		AppUtil.dismissDialog(loading);
		AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.none_wifi_error));
	}
	
	@Override
	public void onNetworkOfflineError(AsyncTask taskSource) {
		AppUtil.dismissDialog(loading);
		AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.status_connect_error));
	}

	@Override
	public void onConnectTimeoutError(AsyncTask taskSource) {
		AppUtil.dismissDialog(loading);
		AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.connect_timeout_error));
	}

	@Override
	public void onInterruptedIOException(AsyncTask taskSource, Exception e) {
		// Interrupted I/O only closes the loading dialog; no message is shown.
		AppUtil.dismissDialog(loading);
	}


}
