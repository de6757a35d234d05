/*
 * Password input with a show/hide button, inflated into this FrameLayout. Tapping the image
 * toggles the field between visible and masked password types and swaps in a matching icon. A text
 * watcher rejects non-ASCII characters: when one appears, a dialog is shown, and the whole field
 * is cleared only once that dialog is dismissed. getText, setText and getPasswordInput give
 * callers access to the field.
 */
package com.calrodor.luzongguan.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

public class CustomPasswordWidget extends FrameLayout {
	
	private Context context;
	private View inputRoot;
	private EditText passwordField;
	private ImageView displayControl;
	/**
	 * 密码是否可见
	 */
	private boolean passwordVisible = false;

	public EditText getPasswordInput() {
		return passwordField;
	}

	public ImageView getDisplayControll() {
		return displayControl;
	}

	public CustomPasswordWidget(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CustomPasswordWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		inflateLayout();
		findViews();
		initListeners();
	}

	private void initListeners() {
		setupToggleListener();
		setupTextWatcher();
	}

	private void setupTextWatcher() {
		passwordField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Compares the byte count in the platform charset (UTF-8 on Android) with the
				// character count. "ab" gives 2 and 2, but "a中" gives 4 bytes for 2 characters, so
				// the dialog shows. Every edit made while such a character remains shows the
				// dialog again.
				if(!TextUtils.isEmpty(passwordField.getText()) && 
						passwordField.getText().toString().getBytes().length != 
							passwordField.getText().length()){
	       			  AppUtil.showCustomDialogWithDefaultDelay(context, 
	       					  AppUtil.getStringRes(context, 
	       						R.string.common_can_not_input_cn_character))
	       						.setOnDismissListener(new DialogInterface.OnDismissListener() {
	  						
							@Override
							public void onDismiss(DialogInterface arg0) {
								// Clearing fires this watcher again, but the empty-text check
								// stops a second dialog.
								passwordField.setText(null);
							}
						});
	        	}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}
	
	public Editable getText() {
		return passwordField.getText();
	} 
	
	public void setText(String text) {
		passwordField.setText(text);
	}

	private void setupToggleListener() {
		displayControl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				togglePasswordVisibility();
			}
			
		});
	}

	/**
	 * passwordVisible is flipped after the input type is set, so after a normal run the flag names
	 * the mode now shown. Changing the input type can move the cursor, so it is put back at the
	 * trimmed length: for "ab" it goes to the end, and for " ab" it lands after "a". Any exception
	 * is printed and swallowed.
	 */
	public void togglePasswordVisibility() {
		try {
			if (!passwordVisible) {
				passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				displayControl.setImageDrawable(getResources().getDrawable(R.drawable.password_display_control_checked_selector));				
			} else {
				passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				displayControl.setImageDrawable(getResources().getDrawable(R.drawable.password_display_control_normal_selector));
			}
			passwordVisible = !passwordVisible;
			if (!TextUtils.isEmpty(passwordField.getText())) {
				passwordField.setSelection(passwordField.getText().toString().trim().length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findViews() {
		passwordField = (EditText) inputRoot.findViewById(R.id.password_input);
		displayControl = (ImageView) inputRoot.findViewById(R.id.display_controll);
	}

	private void inflateLayout() {
		inputRoot = LayoutInflater.from(context).inflate(R.layout.widget_custom_password, null);
		this.addView(inputRoot);		
	}

	public CustomPasswordWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomPasswordWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		init();
	}

}
