package com.calrodor.luzongguan.view.passwordupdate;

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
import com.calrodor.luzongguan.passwordupdate2.PasswordUpdateView;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.CustomPasswordWidget;
import com.calrodor.luzongguan.widget.CustomSecurityLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wires the password change form of the hosting Activity; the context must be a BaseActivity whose
 * layout holds every id looked up in findViews.
 */
public class PasswordUpdateViewImpl implements PasswordUpdateView {

    private Context context;
    private ViewGroup navView;
    private Toolbar toolbar;
    private TextView titleView;
    private CustomPasswordWidget oldPasswordInput;
    private CustomPasswordWidget newPasswordInput;
    private CustomPasswordWidget confirmPasswordInput;
    private CustomSecurityLevel securityLevelView;
    private Button saveButton;

    public PasswordUpdateViewImpl(Context context) {
        // findViews must run first, because every later step dereferences the fields it fills.
        this.context = context;
        findViews();
        setHints();
        setupToolbar();
        bindSaveButton();
        addNewPasswordWatcher();
    }

    private void bindSaveButton() {
        // Only the old and new fields are in this list. The confirm field is left out and is
        // checked only in validate.
        List<View> list = new ArrayList<>();
        list.add(oldPasswordInput);
        list.add(newPasswordInput);
        AppUtil.bindButtonEnableState(context, saveButton, list);
    }

    private void findViews() {
        navView = (ViewGroup) ((Activity)context).findViewById(R.id.nav);
        toolbar = (Toolbar) ((Activity)context).findViewById(R.id.tool_bar);
        titleView = (TextView) ((Activity)context).findViewById(R.id.title);
        oldPasswordInput = (CustomPasswordWidget) ((Activity)context).findViewById(R.id.et_old_password);
        newPasswordInput = (CustomPasswordWidget) ((Activity)context).findViewById(R.id.et_new_password);
        confirmPasswordInput = (CustomPasswordWidget) ((Activity)context).findViewById(R.id.et_confirm_password);
        securityLevelView = (CustomSecurityLevel) ((Activity)context).findViewById(R.id.password_level);
        saveButton = (Button) ((Activity)context).findViewById(R.id.btn_save);
    }

    private void setHints() {
        oldPasswordInput.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.hint_old_account_password));
        newPasswordInput.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.hint_new_account_password));
        confirmPasswordInput.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.hint_confirm_new_password_input));
    }

    private void addNewPasswordWatcher() {
        newPasswordInput.getPasswordInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every keystroke, so the strength bar always follows the current
                // new-password text, including when it is empty.
                securityLevelView.setLevel(AppUtil.getPasswordStrength(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupToolbar() {
        ((BaseActivity) context).setSupportActionBar(this.toolbar);
        ((BaseActivity) context).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        ((BaseActivity) context).getSupportActionBar().setHomeButtonEnabled(true);
        ((BaseActivity)context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity)context).getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView.setText(AppUtil.getStringRes(context, R.string.title_cloud_account_password_update_page));
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its message on that
     * field and returns false.
     */
    @Override
    public boolean validate() {
        // The old password only has to be non-empty; no length or strength rule applies to it.
        if (TextUtils.isEmpty(oldPasswordInput.getText())) {
            AppUtil.showInputError(oldPasswordInput.getPasswordInput(), AppUtil.getStringRes(context, R.string.hint_old_account_password));
            return false;
        }
        if (TextUtils.isEmpty(newPasswordInput.getText())) {
            AppUtil.showInputError(newPasswordInput.getPasswordInput(), AppUtil.getStringRes(context, R.string.alert_new_account_password_is_empty));
            return false;
        }
        // Accepted length is 8 to 18 characters inclusive, so 7 and 19 both fail.
        if (newPasswordInput.getText().length() < 8) {
            AppUtil.showInputError(newPasswordInput.getPasswordInput(), AppUtil.getStringRes(context, R.string.alert_new_account_password_is_too_short));
            return false;
        }
        if (newPasswordInput.getText().length() > 18) {
            AppUtil.showInputError(newPasswordInput.getPasswordInput(), AppUtil.getStringRes(context, R.string.alert_new_account_password_is_too_long));
            return false;
        }
        if (AppUtil.isPasswordWeakest(newPasswordInput.getText().toString())) {
            AppUtil.showInputError(newPasswordInput.getPasswordInput(), AppUtil.getStringRes(context, R.string.alert_new_account_password_is_too_simple));
            return false;
        }
        // Compared after the length and strength checks, so a short new password equal to the old
        // one reports the length message.
        if (newPasswordInput.getText().toString().equals(oldPasswordInput.getText().toString())) {
            AppUtil.showInputError(newPasswordInput.getPasswordInput(), AppUtil.getStringRes(context, R.string.alert_new_password_is_same_with_old_password));
            return false;
        }
        if (TextUtils.isEmpty(confirmPasswordInput.getText())) {
            AppUtil.showInputError(confirmPasswordInput.getPasswordInput(), AppUtil.getStringRes(context, R.string.alert_new_account_confirm_password_is_empty));
            return false;
        }
        // Exact, case-sensitive match against the new password.
        if (!confirmPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
            AppUtil.showInputError(confirmPasswordInput.getPasswordInput(), AppUtil.getStringRes(context, R.string.alert_confirm_password_is_not_same_with_new_password));
            return false;
        }
        return true;
    }

    @Override
    public Map<String, Object> buildParams() {
        // Builds the request body from the raw field text and checks nothing, so call validate
        // first. The confirm field is not sent.
        Map<String, Object> map = new HashMap<>();
        map.put("oldPassword", oldPasswordInput.getText().toString());
        map.put("newPassword", newPasswordInput.getText().toString());
        return map;
    }
}
