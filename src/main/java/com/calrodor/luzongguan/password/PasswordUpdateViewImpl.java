/*
 * Binds the admin password-change form and keeps its feedback live while the user types. The
 * constructor looks up the views first, then sets the hints, the toolbar, the save-button binding
 * and the strength watcher, each of which needs those views. Every edit of the new password
 * recomputes a strength level and shows it in the level widget. validatePasswords reports at most
 * one error, at the first rule broken. collectPasswords packs the old and new passwords, and
 * showSaving and hideSaving disable and re-enable the save button.
 */
package com.calrodor.luzongguan.password;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.CustomSecurityLevel;
import com.calrodor.luzongguan.level.Level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PasswordUpdateViewImpl implements PasswordUpdateView {

    private Context context;

    private ViewGroup navLayer;
    private Toolbar toolbar;
    private TextView title;
    private ViewGroup tipLayer;
    private CustomPasswordWidget oldPasswordWidget;
    private CustomPasswordWidget newPasswordWidget;
    private CustomPasswordWidget confirmPasswordWidget;
    private CustomSecurityLevel securityLevel;
    private Button saveButton;

    public PasswordUpdateViewImpl(Context context) {
        this.context = context;
        initViews();
        setHints();
        initToolbar();
        bindSaveButton();
        watchNewPassword();
    }

    /**
     * Hands only the old and new password widgets to the enable-state helper; the confirm field is
     * not in that list.
     */
    private void bindSaveButton() {
        List<View> widgetList = new ArrayList<>();
        widgetList.add(oldPasswordWidget);
        widgetList.add(newPasswordWidget);
        AppUtil.bindButtonEnableState(context, saveButton, widgetList);
    }

    private void initViews() {
        navLayer = (ViewGroup) ((Activity) context).findViewById(R.id.nav);
        toolbar = (Toolbar) ((Activity) context).findViewById(R.id.tool_bar);
        title = (TextView) ((Activity) context).findViewById(R.id.title);
        tipLayer = (ViewGroup) ((Activity) context).findViewById(R.id.tip_layer);
        oldPasswordWidget = (CustomPasswordWidget) ((Activity) context).findViewById(R.id.et_old_password);
        newPasswordWidget = (CustomPasswordWidget) ((Activity) context).findViewById(R.id.et_new_password);
        confirmPasswordWidget = (CustomPasswordWidget) ((Activity) context).findViewById(R.id.et_confirm_password);
        securityLevel = (CustomSecurityLevel) ((Activity) context).findViewById(R.id.admin_password_level);
        saveButton = (Button) ((Activity) context).findViewById(R.id.btn_save);
    }

    private void setHints() {
        oldPasswordWidget.getPasswordInput().setHint(
                AppUtil.getStringRes(context, R.string.hint_old_password_input)
        );
        newPasswordWidget.getPasswordInput().setHint(
                AppUtil.getStringRes(context, R.string.hint_new_password_input)
        );
        confirmPasswordWidget.getPasswordInput().setHint(
                AppUtil.getStringRes(context, R.string.hint_confirm_new_password_input)
        );
    }

    /**
     * Fires on every change to the new-password field, including deletions, so the level widget
     * follows the current text, including an emptied field.
     */
    private void watchNewPassword() {
        newPasswordWidget.getPasswordInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole field text after the change, not just the edited part.
                final Level level = AppUtil.getPasswordStrength(s.toString());
                securityLevel.setLevel(level);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initToolbar() {
        ((BaseActivity) context).setSupportActionBar(toolbar);
        ((BaseActivity) context).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        ((BaseActivity) context).getSupportActionBar().setHomeButtonEnabled(true);
        ((BaseActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) context).getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context, R.string.title_admin_password_update_page));
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing its message on that field:
     * old present, new present, new at least 8 and at most 18 characters, confirm present, confirm
     * equal to new. For example, a 7-character new password with an empty confirm shows only the
     * too-short error.
     */
    @Override
    public boolean validatePasswords() {
        boolean validated = false;
        if (TextUtils.isEmpty(oldPasswordWidget.getText())) {
            AppUtil.showInputError(
                    oldPasswordWidget.getPasswordInput(),
                    AppUtil.getStringRes(context, R.string.empty_error_old_password_input)
            );
        } else if (TextUtils.isEmpty(newPasswordWidget.getText())) {
            AppUtil.showInputError(
                    newPasswordWidget.getPasswordInput(),
                    AppUtil.getStringRes(context, R.string.alert_admin_password_new_password_is_empty)
            );
        } else if (newPasswordWidget.getText().length() < 8) {
            // A new password of 8 characters passes this rule; one of 7 fails it.
            AppUtil.showInputError(
                    newPasswordWidget.getPasswordInput(),
                    AppUtil.getStringRes(context, R.string.alert_admin_password_new_password_is_too_short)
            );
        } else if (newPasswordWidget.getPasswordInput().length() > 18) {
            // This rule measures the input widget's length: 19 characters fail, 18 pass.
            AppUtil.showInputError(
                    newPasswordWidget.getPasswordInput(),
                    AppUtil.getStringRes(context, R.string.alert_admin_password_new_password_is_too_long)
            );
        } else if (TextUtils.isEmpty(confirmPasswordWidget.getText())) {
            AppUtil.showInputError(
                    confirmPasswordWidget.getPasswordInput(),
                    AppUtil.getStringRes(context, R.string.alert_admin_password_confirm_password_is_empty)
            );
        } else if (!confirmPasswordWidget.getText().toString().equals(
                newPasswordWidget.getText().toString()
        )) {
            // String.equals is exact, so a difference in case or a trailing space counts as a
            // mismatch.
            AppUtil.showInputError(
                    confirmPasswordWidget.getPasswordInput(),
                    AppUtil.getStringRes(context, R.string.alert_admin_password_confirm_password_is_not_same_as_new_password)
            );
        } else {
            validated = true;
        }
        return validated;
    }

    /**
     * Builds a new map on each call with the keys old_password and new_password; the confirm value
     * is not included.
     */
    @Override
    public Map<String, Object> collectPasswords() {
        Map<String, Object> params = new HashMap<>();
        params.put("old_password", oldPasswordWidget.getText().toString());
        params.put("new_password", newPasswordWidget.getText().toString());
        return params;
    }

    @Override
    public ViewGroup getTipLayer() {
        return tipLayer;
    }

    /**
     * Disables the save button through the helper; hideSaving re-enables it the same way.
     */
    @Override
    public void showSaving() {
        AppUtil.setButtonDisabled(context, saveButton);
    }

    @Override
    public void hideSaving() {
        AppUtil.setButtonEnabled(context, saveButton);
    }
}
