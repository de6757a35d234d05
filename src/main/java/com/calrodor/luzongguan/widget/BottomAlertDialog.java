/*
 * Shows a bottom alert with a title, a message and up to two buttons, configured through setters
 * and applied each time show is called. Callers fill in texts, highlight flags, an optional
 * payload and a BottomAlertListener, then call show; onCreate binds the views on first show and
 * updateViews copies the stored values into them and sizes the window. Either button dismisses the
 * dialog and hands the payload to the listener, the first right away and the second only once
 * dismissal has finished. Leaving the first button's text empty hides it and centers the second.
 */
package com.calrodor.luzongguan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;

public class BottomAlertDialog extends Dialog implements android.view.View.OnClickListener{

    
    private TextView titleView;
    private TextView messageView;
    private Button btn1;
    private Button btn2;
    /**
     * Gravity of the second button as read from the layout, kept so it can be restored when the
     * first button becomes visible again after being hidden.
     */
    private int btn2Gravity;
    
    private CharSequence title;
    private CharSequence message;
    private CharSequence btn1Text;
    private CharSequence btn2Text;
    
    private boolean btn1Highlight;
    private boolean btn2Highlight;
    
    /**
     * When true, the message is rendered through Html.fromHtml instead of as plain text.
     */
    private boolean showHtml = false;
    
    private BottomAlertListener listener;
    /**
     * Payload passed back unchanged to whichever listener method a button click triggers.
     */
    private Object data;
    /**
     * Must be an Activity, since updateViews casts it to read the screen height.
     */
    private Context context;
    
    public void setShowHtml(boolean showHtml) {
        this.showHtml = showHtml;
    }


    public BottomAlertDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    
    public void setTitleText(CharSequence title) {
        this.title = title;
    }

    /**
     * Callers also set the title through Dialog's setTitle; it goes to the same title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title);
    }
    
    public void setMessage(CharSequence message) {
        this.message = message;
    }
    
    public void setBtn1Text(CharSequence btn1Text) {
        this.btn1Text = btn1Text;
    }
    
    public void setBtn2Text(CharSequence btn2Text) {
        this.btn2Text = btn2Text;
    }
    
    public void setBtn1Highlight(boolean btn1Highlight) {
        this.btn1Highlight = btn1Highlight;
    }
    
    public void setBtn2Highlight(boolean btn2Highlight) {
        this.btn2Highlight = btn2Highlight;
    }
    
    public void setData(Object data) {
        this.data = data;
    }
    
    public void setListener(BottomAlertListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_common_bottom_alert);
        
        init();
    }

    private void init() {
        
        bindViews();
        
        
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        btn1 = (Button) findViewById(R.id.btn_1);
        btn2 = (Button) findViewById(R.id.btn_2);
        // Captured before updateViews can change it to CENTER, so it holds the layout's own value.
        btn2Gravity = btn2.getGravity();
        messageView = (TextView) findViewById(R.id.msg);
        
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btn_1:
            onBtn1Click();
            break;
        case R.id.btn_2:
            onBtn2Click();
            break;
        default:
            break;
        }
        
    }

    private void onBtn1Click() {
        AppUtil.dismissDialog(this);
        if (listener != null) {
            // The listener is called right after the dismiss request, not from a dismiss callback
            // as for the second button.
            listener.doBtn1Click(data);
        }
    }

    private void onBtn2Click() {
        // A one-shot dismiss listener defers doBtn2Click until the dialog is actually dismissed;
        // it clears itself first so later dismissals, such as through the first button, do not
        // fire it again.
        setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                setOnDismissListener(null);
                if (listener != null) {
                    listener.doBtn2Click(data);
                }
                
            }
        });
        AppUtil.dismissDialog(this);
        
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show because the views are only bound in onCreate, which the first show
        // triggers; applying values on every show lets setters called between shows take effect.
        updateViews();
    }

    private void updateViews() {
        titleView.setText(title);
        
        if (showHtml) {
            messageView.setText(Html.fromHtml(message.toString()));
        } else {
            messageView.setText(message);
        }
        
        
        btn1.setText(btn1Text);
        btn2.setText(btn2Text);
        
        // An empty or null first-button text hides that button rather than showing a blank one.
        if (TextUtils.isEmpty(btn1Text)) {
            btn1.setVisibility(View.GONE);
        } else {
            btn1.setVisibility(View.VISIBLE);
        }
        
        if (btn1.getVisibility() == View.GONE) {
            btn2.setGravity(Gravity.CENTER);
        } else {
            btn2.setGravity(btn2Gravity);
        }
        
        // Highlighted buttons get the darker of the two fixed ARGB colors, the others the lighter
        // one.
        btn1.setTextColor(btn1Highlight ? 0xff676a74 : 0xffb0b0b0);
        btn2.setTextColor(btn2Highlight ? 0xff676a74 : 0xffb0b0b0);
        
        // Estimates the window height from the measured title, message and first button plus 5 dp
        // per message line and a fixed 90 dp; a 3-line message adds 105 dp converted to pixels.
        int realHeight = (int) (AppUtil.measureViewHeight(titleView) + AppUtil.measureViewHeight(messageView) + AppUtil.measureViewHeight(btn1)
                + CommonUtil.dp2px(context, messageView.getLineCount() * 5 + 90));
        
        // 对话框高度不超过屏幕高度的 0.618
        int maxHeight = (int) (CommonUtil.getScreenHeight((Activity) context) * 0.618);
        
        // Caps the estimate at the maximum, e.g. 1186 pixels on a screen 1920 pixels high.
        realHeight = realHeight <= maxHeight ? realHeight : maxHeight;
        
        WindowManager.LayoutParams wlp = this.getWindow().getAttributes();

        wlp.height = realHeight;
        
        this.getWindow().setAttributes(wlp);
        
    }


    public interface BottomAlertListener {
        public void doBtn1Click(Object data);
        public void doBtn2Click(Object data);
    }
}
