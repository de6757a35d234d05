/*
 * Shows either a first-time setup notice or a re-initialisation notice, chosen by the boolean
 * intent extra "reInit", and on Next tells a SwitchController to enable or disable. For first-time
 * setup Next calls setEnabled(false) directly. For re-initialisation it first checks the cached
 * remote-control flag: if set, a dialog explains that control is not local and its confirm button
 * closes the screen; otherwise a confirm dialog must be accepted before setEnabled(true) is
 * called. Both dialogs report back through doBtn2Click, which tells them apart by the string
 * passed to setData.
 */
package com.calrodor.luzongguan.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.control.toggle.Switchable;
import com.calrodor.luzongguan.control.toggle.SwitchController;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.BottomAlertDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * @ClassName: NoticeActivity
 * @Description: 提示－确认关闭界面、初始化界面
 *
 */
@EActivity(R.layout.activity_notice)
public class NoticeActivity extends BaseActivity implements BottomAlertDialog.BottomAlertListener {

	@ViewById(R.id.first_init_layer)
	ViewGroup firstInitLayer;
	@ViewById(R.id.re_init_layer)
	ViewGroup reInitLayer;

	private Switchable presenter;
	/**
	 * Stays false when the extra is absent, which selects the first-time layer.
	 */
	private boolean reInit = false;

	@AfterViews
	void init() {
		initIntentData();
		diplayController();
		// presenter is created at the end of init, before any click can reach doNext or
		// doBtn2Click, which both use it.
		presenter = new SwitchController(context);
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

	private void diplayController() {
		if (reInit) {
			reInitLayer.setVisibility(View.VISIBLE);
		} else {
			firstInitLayer.setVisibility(View.VISIBLE);
		}
	}

	private void initIntentData() {
		Intent intent = getIntent();
		if (intent.hasExtra("reInit")) {
			reInit = intent.getBooleanExtra("reInit", false);
		}
	}

	@Click(R.id.next)
	void doNext() {
		if (!reInit) {
			// reInit is false in this branch, so this disables.
			presenter.setEnabled(reInit);
		} else {
			if(PrefsCache.getBoolean(context, "CACHE_STATUS_IS_REMOTE_CONTROL", false)){
				showNotLocalControlDialog();
			}else{
				showReInitDialog();
			}
		}
	}

	private void showReInitDialog() {
		BottomAlertDialog dialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
		dialog.setTitle(AppUtil.getStringRes(context, R.string.dialog_title_reinit));
		dialog.setMessage(AppUtil.getStringRes(context, R.string.dialog_message_reinit));
		dialog.setBtn1Text(AppUtil.getStringRes(context, R.string.button_title_canncel));
		dialog.setBtn1Highlight(false);
		dialog.setBtn2Text(AppUtil.getStringRes(context, R.string.button_title_reinit));
		dialog.setBtn2Highlight(true);
		// doBtn2Click compares against this exact string to know which dialog was confirmed, so
		// the two must stay identical.
		dialog.setData((Object) "showReInitDialog");
		dialog.setListener(this);
		dialog.show();
		dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
		AppUtil.setDialogBottomFullWidth(context, dialog);
	}
	
	private void showNotLocalControlDialog() {
		BottomAlertDialog dialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
		dialog.setTitle(AppUtil.getStringRes(context, R.string.dialog_title_not_local_control));
		dialog.setMessage(AppUtil.getStringRes(context, R.string.dialog_message_not_local_control));
		// Only the second button is configured, giving a single confirm action.
		dialog.setBtn2Text(AppUtil.getStringRes(context, R.string.button_title_confirm));
		dialog.setBtn2Highlight(true);
		dialog.setData((Object) "showNotLocalControlDialog");
		dialog.setListener(this);
		dialog.show();
		dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
		AppUtil.setDialogBottomFullWidth(context, dialog);
	}

	@Override
	public void doBtn1Click(Object data) {

	}

	@Override
	public void doBtn2Click(Object data) {
		if ("showNotLocalControlDialog".equals(data.toString())) {
			finish();
		}else if("showReInitDialog".equals(data.toString())){
			// Reached only from the re-init dialog, where reInit is true, so this enables.
			presenter.setEnabled(reInit);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean doneFlag = false;

		if (item.getItemId() == android.R.id.home) {
			finish();
			doneFlag = true;
		} else {
			doneFlag = super.onOptionsItemSelected(item);
		}

		return doneFlag;
	}

}
