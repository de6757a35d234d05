/*
 * Drives the app "about" screen of an activity whose layout must contain the looked-up view ids.
 * The constructor finds the views, sets up the toolbar, fills in the installed version and shows
 * or hides the new-version label from a cached flag. initView must run first because every later
 * step reads the fields it sets. The two dialog methods build, show and then style a
 * bottom-aligned CommonBottomAlertDialog, printing any exception rather than passing it on.
 */
package com.calrodor.luzongguan.view.appabout;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.bean.AppVersionInfo;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.CommonBottomAlertDialog;

public class AppAboutViewImpl implements IAppAboutView {

    private Context context;

    private ViewGroup nav;
    private Toolbar toolBar;
    private TextView title;
    private TextView appCurrentVersion;
    private TextView hasNewVersion;

    public AppAboutViewImpl(Context context) {
        this.context = context;

        initView();

        initToolbar();
        initCurrentVersion();
    }

    private void initView() {
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        // A missing id leaves that field null.
        Activity act = (Activity) context;

        nav = (ViewGroup) act.findViewById(R.id.nav);
        toolBar = (Toolbar) act.findViewById(R.id.tool_bar);
        title = (TextView) act.findViewById(R.id.title);
        appCurrentVersion = (TextView) act.findViewById(R.id.current_app_version);
        hasNewVersion = (TextView) act.findViewById(R.id.has_new_version);
    }

    private void initToolbar() {
        // The context must also be a BaseActivity so the toolbar can be installed as its support
        // action bar. The built-in title is hidden so the custom title TextView carries the page
        // name instead.
        BaseActivity act = ((BaseActivity)context);
        act.setSupportActionBar(toolBar);
        act.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        act.getSupportActionBar().setHomeButtonEnabled(true);
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act.getSupportActionBar().setDisplayShowTitleEnabled(false);

        title.setText(AppUtil.getStringRes(context, R.string.title_app_about_page));
    }

    private void initCurrentVersion() {
        try {
            // Done before the version lookup so the label's visibility is set even when
            // getPackageInfo throws.
            hasNewVersionDisplayControl(PrefsCache.getBoolean(context, "CACHE_STATUS_IS_NEW_LUZONGGUAN", false));

            PackageInfo info = AppUtil.getPackageInfo(context);
            // With versionName "1.2.0" and versionCode 12 this yields "1.2.0(build12)", which is
            // then placed into the current-version string pattern.
            String tmpVersion = String.format("%s(build%d)", info.versionName, info.versionCode);

            appCurrentVersion.setText(String.format(AppUtil.getStringRes(context, R.string.pattern_current_version), tmpVersion));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showHasNewVersionDialog(AppVersionInfo versionInfo, CommonBottomAlertDialog.CommonBottomAlertDialogCallback listener) {
        try {
            CommonBottomAlertDialog dialog = new CommonBottomAlertDialog(context, R.style.BottomActionPopDialog);

            // This label differs from the one showNoneWifiConnectedAlert sets on the same dialog
            // class.
            dialog.setInfo("showHasNewVersionDialog");

            //设置标题
            dialog.setDialogTitle(String.format(AppUtil.getStringRes(context, R.string.dlg_title_app_has_new_version), versionInfo.getVersion()));

            //设置消息
            dialog.setDialogMsg(String.format(AppUtil.getStringRes(context, R.string.dlg_message_app_has_new_version), versionInfo.getRelease()));

            //设置按钮
            dialog.setBtn1Title(AppUtil.getStringRes(context, R.string.dlg_has_new_version_left_button));
            // Button 1 is marked non-positive and button 2 positive. The caller's listener is
            // attached unchanged.
            dialog.setBtn1Positative(false);
            dialog.setBtn2Title(AppUtil.getStringRes(context, R.string.dlg_has_new_version_right_button));
            dialog.setBtn2Positative(true);

            //设置回调
            dialog.setCallback(listener);

            dialog.show();

            // The bottom-slide animation and the full-width layout are applied to the dialog's
            // window after show().
            dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);

            AppUtil.setDialogBottomFullWidth(context, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNoneWifiConnectedAlert(CommonBottomAlertDialog.CommonBottomAlertDialogCallback listener) {
        try {
            CommonBottomAlertDialog dialog = new CommonBottomAlertDialog(context, R.style.BottomActionPopDialog);

            dialog.setInfo("showNoneWifiConnectedAlert");

            //设置标题
            dialog.setDialogTitle(AppUtil.getStringRes(context, R.string.dlg_title_app_upgrade_none_wifi));

            //设置消息
            dialog.setDialogMsg(AppUtil.getStringRes(context, R.string.dlg_message_app_upgrade_none_wifi));

            //设置按钮
            dialog.setBtn1Title(AppUtil.getStringRes(context, R.string.dlg_left_button_app_upgrade_none_wifi));
            dialog.setBtn1Positative(false);
            dialog.setBtn2Title(AppUtil.getStringRes(context, R.string.dlg_right_button_app_upgrade_none_wifi));
            dialog.setBtn2Positative(true);

            //设置回调
            dialog.setCallback(listener);

            dialog.show();

            dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);

            AppUtil.setDialogBottomFullWidth(context, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hasNewVersionDisplayControl(boolean display) {
        // GONE rather than INVISIBLE, so the hidden label takes no space in the layout.
        hasNewVersion.setVisibility(display ? View.VISIBLE : View.GONE);
    }
}
