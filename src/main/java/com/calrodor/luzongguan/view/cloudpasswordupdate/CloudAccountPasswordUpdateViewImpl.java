/*
 * Runs the password-change form of an activity: it binds the three password widgets, the strength
 * indicator and the save button, sets hints and the toolbar. It also ties the save button to the
 * old and new inputs and updates the strength level on every edit of the new password. initView
 * must run before the other constructor steps, which all use its fields. Callers run submitCheck
 * first and call formatPostData only after it returns true.
 */
package com.calrodor.luzongguan.view.cloudpasswordupdate;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudAccountPasswordUpdateViewImpl implements ICloudAccountPasswordUpdateView {
    private Context context;

    private ViewGroup nav;
    private Toolbar toolBar;
    private TextView title;
    private CustomPasswordWidget etOldPassword, etNewPassword, etConfirmPassword;
    private Button btnSave;
    private CustomSecurityLevel securityLevel;

    public CloudAccountPasswordUpdateViewImpl(Context context) {
        this.context = context;

        initView();

        initHint();

        initToolbar();

        listenEditableViews();

        addPasswordTextChangeListener();
    }

    private void listenEditableViews() {
        // The confirmation field is left out of this list. An empty confirmation is caught later
        // by submitCheck instead.
        List<View> editableViews  = new ArrayList<>();
        editableViews.add(etOldPassword);
        editableViews.add(etNewPassword);

        // The save button and the old/new inputs are handed to AppUtil.bindButtonEnableState,
        // which decides the button's enabled state.
        AppUtil.bindButtonEnableState(context, btnSave, editableViews);
    }

    private void initView() {
        Activity act = (Activity) context;

        nav = (ViewGroup) act.findViewById(R.id.nav);
        toolBar = (Toolbar) act.findViewById(R.id.tool_bar);
        title = (TextView) act.findViewById(R.id.title);
        etOldPassword = (CustomPasswordWidget) act.findViewById(R.id.et_old_password);
        etNewPassword = (CustomPasswordWidget) act.findViewById(R.id.et_new_password);
        etConfirmPassword = (CustomPasswordWidget) act.findViewById(R.id.et_confirm_password);
        securityLevel = (CustomSecurityLevel) act.findViewById(R.id.password_level);
        btnSave = (Button) act.findViewById(R.id.btn_save);
    }

    private void initHint() {
        etOldPassword.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.hint_old_account_password));
        etNewPassword.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.hint_new_account_password));
        etConfirmPassword.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.hint_confirm_new_password_input));
    }

    private void addPasswordTextChangeListener() {
        etNewPassword.getPasswordInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On every edit the strength is recomputed from the full current text, not from
                // the changed span.
                securityLevel.setLevel(AppUtil.getPasswordStrength(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initToolbar() {
        BaseActivity act = ((BaseActivity)context);
        act.setSupportActionBar(toolBar);
        act.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        act.getSupportActionBar().setHomeButtonEnabled(true);
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act.getSupportActionBar().setDisplayShowTitleEnabled(false);

        title.setText(AppUtil.getStringRes(context, R.string.title_cloud_account_password_update_page));
    }

    @Override
    public boolean submitCheck() {
        // The checks run in this order, and only the first failing one shows its message before
        // returning false. For example, with the old password filled and "abc" as the new one, the
        // length-3 check below 8 fires the too-short dialog.
        if (TextUtils.isEmpty(etOldPassword.getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.hint_old_account_password));
            return false;
        } else if (TextUtils.isEmpty(etNewPassword.getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_new_account_password_is_empty));
            return false;
        } else if (etNewPassword.getText().length() < 8) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_new_account_password_is_too_short));
            return false;
        } else if (etNewPassword.getText().length() > 16) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_new_account_password_is_too_long));
            return false;
        } else if (AppUtil.isPasswordWeakest(etNewPassword.getText().toString())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_new_account_password_is_too_simple));
            return false;
        } else if (etNewPassword.getText().toString().equals(etOldPassword.getText().toString())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_new_password_is_same_with_old_password));
            return false;
        } else if (TextUtils.isEmpty(etConfirmPassword.getText())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_new_account_confirm_password_is_empty));
            return false;
        } else if (!etConfirmPassword.getText().toString().equals(etNewPassword.getText().toString())) {
            AppUtil.showCustomDialog(context, AppUtil.getStringRes(context, R.string.alert_confirm_password_is_not_same_with_new_password));
            return false;
        }
        return true;
    }

    @Override
    public Map<String, Object> formatPostData() {
        // Only the old and new passwords are sent. The confirmation is left out because
        // submitCheck has already required it to equal the new one.
        Map<String, Object> post = new HashMap<>();

        post.put("oldPassword", etOldPassword.getText().toString());
        post.put("newPassword", etNewPassword.getText().toString());

        return post;
    }
}
