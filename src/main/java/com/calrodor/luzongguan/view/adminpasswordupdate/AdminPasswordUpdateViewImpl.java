/*
 * Runs the admin password change form: it finds the old, new and confirm password fields, the
 * strength indicator and the save button in the hosting activity, which must be a BaseActivity.
 * AppUtil ties the save button's enabled state to the old and new fields, and each edit of the new
 * password recomputes the strength level shown. Before sending, a caller runs submitCheck, which
 * shows a dialog for the first rule broken, and calls formatPostData only on success to build the
 * request body. disableSaveButton and enableSaveButton let the caller lock the button around the
 * request.
 */
package com.calrodor.luzongguan.view.adminpasswordupdate;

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

public class AdminPasswordUpdateViewImpl implements IAdminPasswordUpdateView {

    private Toolbar toolBar;
    private Context context;

    private ViewGroup nav;
    private TextView title;
    private ViewGroup errorLayer;
    private CustomPasswordWidget etOldPassword;
    private CustomPasswordWidget etNewPassword;
    private CustomPasswordWidget etConfirmPassword;
    private CustomSecurityLevel securityLevel;
    private Button btnSave;

    public AdminPasswordUpdateViewImpl(Context context) {
        this.context = context;
        initView();
        initHint();
        initToolbar();
        // The listeners are added after initView because they read the fields it fills.
        listenEditableViews();
        addAdminPasswordTextChangeListener();
    }

    private void listenEditableViews(){

        List<View> editableViews=new ArrayList<>();
        // The confirm field is not in this list, so its content plays no part in the button state
        // that AppUtil computes.
        editableViews.add(etOldPassword);
        editableViews.add(etNewPassword);
        AppUtil.bindButtonEnableState(context, btnSave, editableViews);
    }

    private void initView() {
        Activity act = (Activity) context;
        nav = (ViewGroup) act.findViewById(R.id.nav);
        toolBar = (Toolbar) act.findViewById(R.id.tool_bar);
        title = (TextView) act.findViewById(R.id.title);
        errorLayer = (ViewGroup) act.findViewById(R.id.tip_layer);
        etOldPassword=(CustomPasswordWidget)act.findViewById(R.id.et_old_password);
        etNewPassword=(CustomPasswordWidget)act.findViewById(R.id.et_new_password);
        etConfirmPassword=(CustomPasswordWidget)act.findViewById(R.id.et_confirm_password);
        securityLevel=(CustomSecurityLevel)act.findViewById(R.id.admin_password_level);
        btnSave=(Button)act.findViewById(R.id.btn_save);
    }
    private void initHint() {
        etOldPassword.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.hint_old_password_input));
        etNewPassword.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.hint_new_password_input));
        etConfirmPassword.getPasswordInput().setHint(AppUtil.getStringRes(context, R.string.hint_confirm_new_password_input));
    }

    private void addAdminPasswordTextChangeListener() {
        etNewPassword.getPasswordInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, deletions included, so the level always follows the
                // current text; empty text is rated as well.
                securityLevel.setLevel(AppUtil.getPasswordStrength(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initToolbar() {
        BaseActivity baseActivity = (BaseActivity) context;
        baseActivity.setSupportActionBar(toolBar);
        baseActivity.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        baseActivity.getSupportActionBar().setHomeButtonEnabled(true);
        baseActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        baseActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(AppUtil.getStringRes(context,R.string.title_admin_password_update_page));
    }

    @Override
    public boolean submitCheck() {
        // The checks run in order and stop at the first failure, which shows its own message. For
        // example, old "x" with new and confirm both "abcdefgh" (8 chars) reaches the else branch
        // and returns true, while a 17-character new password fails the upper bound.
        boolean result=false;
        if(TextUtils.isEmpty(etOldPassword.getText())){
            AppUtil.showCustomDialog(context,AppUtil.getStringRes(context,R.string.empty_error_old_password_input));
        }else if(TextUtils.isEmpty(etNewPassword.getText())){
            AppUtil.showCustomDialog(context,"请输入新的密码");
        }else if(etNewPassword.getText().length()<8){
            AppUtil.showCustomDialog(context,"密码长度不得小于8位");
        }else if(etNewPassword.getPasswordInput().length()>16){
            AppUtil.showCustomDialog(context,"密码长度不得大于16位");
        }else if(TextUtils.isEmpty(etConfirmPassword.getText())){
            AppUtil.showCustomDialog(context,"请输入确认密码");
        }else if(!etConfirmPassword.getText().toString().equals(etNewPassword.getText().toString())){
            AppUtil.showCustomDialog(context,"确认密码与新的密码不一致");
        }else{
            result=true;
        }
        return result;
    }

    @Override
    public Map<String, Object> formatPostData() {
        // Only the old and new passwords are sent; the confirm field is only checked locally by
        // submitCheck.
        Map<String,Object> post=new HashMap<>();
        post.put("old_password",etOldPassword.getText().toString());
        post.put("new_password",etNewPassword.getText().toString());
        return post;
    }

    @Override
    public ViewGroup getErrorLayer() {
        return errorLayer;
    }

    @Override
    public void disableSaveButton() {
        AppUtil.setButtonDisabled(context, btnSave);
    }

    @Override
    public void enableSaveButton() {
        AppUtil.setButtonEnabled(context, btnSave);
    }
}
