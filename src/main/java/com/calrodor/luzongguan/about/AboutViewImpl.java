/*
 * Binds the about page's widgets from the hosting activity, which must also be a BaseActivity
 * because the toolbar setup casts to it. The constructor looks up the views first, then sets up
 * the toolbar, then fills in the version line, since the later steps use the fields the first one
 * sets. Both dialog methods build a bottom alert dialog the same way from string resources, pass
 * the caller's listener to it and show it, so this class handles none of the user's choices
 * itself.
 */
package com.calrodor.luzongguan.about;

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
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.BottomAlertDialog;

public class AboutViewImpl implements AboutView {

    /**
     * The hosting screen. Every view lookup casts it to Activity and the toolbar steps cast it to
     * BaseActivity, so any other Context fails with a ClassCastException.
     */
    private Context context;

    private ViewGroup navLayer;
    private Toolbar toolbar;
    private TextView title;
    private TextView currentVersionText;
    private TextView hasNewVersionText;

    public AboutViewImpl(Context context) {
        this.context = context;
        initViews();
        initToolbar();
        showCurrentVersion();
    }


    private void initViews() {
        navLayer = (ViewGroup) ((Activity) context).findViewById(R.id.nav);
        toolbar = (Toolbar) ((Activity) context).findViewById(R.id.tool_bar);
        title = (TextView) ((Activity) context).findViewById(R.id.title);
        currentVersionText = (TextView) ((Activity) context).findViewById(R.id.current_app_version);
        hasNewVersionText = (TextView) ((Activity) context).findViewById(R.id.has_new_version);
    }

    /**
     * Installs the layout's toolbar as the action bar with the back icon and hides the built-in
     * title, so the separate title view carries the page name.
     */
    private void initToolbar() {
        ((BaseActivity) context).setSupportActionBar(toolbar);
        ((BaseActivity) context).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        ((BaseActivity) context).getSupportActionBar().setHomeButtonEnabled(true);
        ((BaseActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) context).getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.title_app_about_page));
    }

    /**
     * Shows the cached new-version flag, which is false when nothing is cached, and the app
     * version. For example, versionName 1.2.0 with versionCode 15 gives 1.2.0(build15), which is
     * then placed into the page's version pattern.
     */
    private void showCurrentVersion() {
        try {
            // Runs before the package lookup, so the marker is set even when that lookup throws.
            setNewVersionVisible(
                    PrefsCache.getBoolean(context, "CACHE_STATUS_IS_NEW_LUZONGGUAN", false)
            );

            PackageInfo pi = AppUtil.getPackageInfo(context);
            final String versionCode = String.format(
                    "%s(build%d)",
                    pi.versionName,
                    pi.versionCode
            );
            currentVersionText.setText(String.format(
                    AppUtil.getStringRes(context, R.string.pattern_current_version),
                    versionCode
            ));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version text keeps whatever the layout gave it.
            e.printStackTrace();
        }
    }

    /**
     * Fills the title with the version name and the body with the release text, each through a
     * string pattern. Any exception, such as a null version before the dialog is shown, is only
     * printed and is not passed to the caller.
     */
    @Override
    public void showNewVersionDialog(AppVersionInfo version, BottomAlertDialog.BottomAlertListener listener) {
        try {
            final BottomAlertDialog dialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
            // Tag string for this dialog; the no-Wi-Fi dialog uses a different one.
            dialog.setData("showHasNewVersionDialog");

            dialog.setTitle(
                    String.format(
                            AppUtil.getStringRes(context, R.string.dlg_title_app_has_new_version),
                            version.getVersion()
                    )
            );
            dialog.setMessage(
                    String.format(
                            AppUtil.getStringRes(context, R.string.dlg_message_app_has_new_version),
                            version.getRelease()
                    )
            );

            dialog.setBtn1Text(
                    AppUtil.getStringRes(context, R.string.dlg_has_new_version_left_button)
            );
            dialog.setBtn1Highlight(false);

            dialog.setBtn2Text(
                    AppUtil.getStringRes(context, R.string.dlg_has_new_version_right_button)
            );
            // Button 2 is highlighted and button 1 is not, the same in every dialog these views
            // build.
            dialog.setBtn2Highlight(true);

            dialog.setListener(listener);

            // The bottom-slide window animation and full-width sizing are applied only after
            // show().
            dialog.show();
            dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);

            AppUtil.setDialogBottomFullWidth(context, dialog);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same build and button scheme as the new-version dialog, but every text is a fixed resource,
     * so there is no caller data that could be null.
     */
    @Override
    public void showNoneWifiDialog(BottomAlertDialog.BottomAlertListener listener) {
        try {
            final BottomAlertDialog dialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
            dialog.setData("showNoneWifiConnectedAlert");

            dialog.setTitle(
                    AppUtil.getStringRes(context, R.string.dlg_title_app_upgrade_none_wifi)
            );
            dialog.setMessage(
                    AppUtil.getStringRes(context, R.string.dlg_message_app_upgrade_none_wifi)
            );

            dialog.setBtn1Text(
                    AppUtil.getStringRes(context, R.string.dlg_left_button_app_upgrade_none_wifi)
            );
            dialog.setBtn1Highlight(false);

            dialog.setBtn2Text(
                    AppUtil.getStringRes(context, R.string.dlg_right_button_app_upgrade_none_wifi)
            );
            dialog.setBtn2Highlight(true);

            dialog.setListener(listener);

            dialog.show();
            dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);

            AppUtil.setDialogBottomFullWidth(context, dialog);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden marker takes no space in the layout.
     */
    @Override
    public void setNewVersionVisible(boolean newVersionExist) {
        hasNewVersionText.setVisibility(
                newVersionExist ? View.VISIBLE : View.GONE
        );
    }
}
