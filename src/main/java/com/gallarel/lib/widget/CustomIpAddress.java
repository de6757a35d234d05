/*
 * An IPv4 entry widget made of four EditText fields inflated from a layout. Each field has a
 * watcher that flags values above 255, flags 0 in the first field, and moves focus to the next
 * field once three characters are typed. setIp splits a dotted string into the four fields. getIp
 * joins them back, flagging every empty field and returning null if any field is empty. The
 * isEmpty flag only decides whether those empty-field errors are shown.
 */
package com.gallarel.lib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gallarel.lib.R;

import java.util.ArrayList;
import java.util.List;

public class CustomIpAddress extends LinearLayout {

    /**
     * Set from inflate with attachToRoot true, which returns this widget itself, so this is the
     * parent whose direct children getChildEditText scans.
     */
    private ViewGroup container;
    private EditText ipPart1;
    private EditText ipPart2;
    private EditText ipPart3;
    private EditText ipPart4;

    /**
     * When true, getIp leaves empty fields without an error message, but the null result is
     * unchanged.
     */
    private boolean isEmpty = false;

    private String ip;

    private Context context;

    public CustomIpAddress(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomIpAddress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomIpAddress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomIpAddress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }


    /**
     * Stored and rendered at once; unless the string has exactly four dot-separated parts, the
     * fields are left as they were.
     */
    public void setIp(String ip) {
        this.ip = ip;
        renderIp();
    }

    public List<EditText> getChildEditText() {
        List<EditText> data = new ArrayList<>();
        // Only direct children are checked, so EditTexts nested inside another ViewGroup in the
        // layout are not returned.
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof EditText) {
                data.add((EditText) view);
            }
        }
        return data;
    }

    private void renderIp() {
        try {
            String[] parts = ip.split("\\.");
            if (parts.length == 4) {
                // Each setText fires that field's watcher, so a three-digit part also moves focus,
                // and range errors can appear while rendering.
                ipPart1.setText(parts[0]);
                ipPart2.setText(parts[1]);
                ipPart3.setText(parts[2]);
                ipPart4.setText(parts[3]);
                // Puts each cursor at the end of its text.
                ipPart1.setSelection(ipPart1.length());
                ipPart2.setSelection(ipPart2.length());
                ipPart3.setSelection(ipPart3.length());
                ipPart4.setSelection(ipPart4.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    private void init() {
        initView();
        initEvent();
    }

    private void initEvent() {


        ipPart1.addTextChangedListener(new CustomTextWatch(ipPart1));
        ipPart2.addTextChangedListener(new CustomTextWatch(ipPart2));
        ipPart3.addTextChangedListener(new CustomTextWatch(ipPart3));
        ipPart4.addTextChangedListener(new CustomTextWatch(ipPart4));
    }

    class CustomTextWatch implements TextWatcher {
        /**
         * The field this watcher belongs to, used both to place errors and to pick the next field.
         */
        private EditText et = null;

        public CustomTextWatch(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text is skipped so clearing a field raises nothing; for example, "256" sets
            // the error and "255" does not.
            if (!TextUtils.isEmpty(s)) {
                int value = Integer.valueOf(s.toString());
                if (value > 255) {
                    et.setError("不可大于255");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                if (et.getId() == R.id.ip_part_1) {
                    int value = Integer.valueOf(s.toString());
                    if (value == 0) {
                        et.setError("不可为0");
                    }
                }
                // Three characters is the most an octet needs, so focus advances then; the fourth
                // field has no successor and keeps focus.
                if (s.length() == 3) {
                    changeFocus(et);
                }
            }
        }
    }

    private void initView() {
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_custom_ip_address, this, true);
        ipPart1 = (EditText) findViewById(R.id.ip_part_1);
        ipPart2 = (EditText) findViewById(R.id.ip_part_2);
        ipPart3 = (EditText) findViewById(R.id.ip_part_3);
        ipPart4 = (EditText) findViewById(R.id.ip_part_4);
    }


    private void changeFocus(EditText et) {
        int id = et.getId();
        if (id == R.id.ip_part_1) {
            ipPart2.requestFocus();
        } else if (id == R.id.ip_part_2) {
            ipPart3.requestFocus();
        } else if (id == R.id.ip_part_3) {
            ipPart4.requestFocus();
        }
    }

    public String getIp() {
        // Starts at 1, and any empty field clears it. Every field is still checked, so all empty
        // fields get marked, not just the first.
        int result = 1;
        if (TextUtils.isEmpty(ipPart1.getText())) {
            if (!isEmpty)
                ipPart1.setError("不可为空");
            result = 0;
        }

        if (TextUtils.isEmpty(ipPart2.getText())) {
            if (!isEmpty)
                ipPart2.setError("不可为空");
            result &= 0;
        }

        if (TextUtils.isEmpty(ipPart3.getText())) {
            if (!isEmpty)
                ipPart3.setError("不可为空");
            result &= 0;
        }

        if (TextUtils.isEmpty(ipPart4.getText())) {
            if (!isEmpty)
                ipPart4.setError("不可为空");
            result &= 0;
        }

        // The parts are joined as typed, so range errors from the watchers do not stop a value
        // such as "300" from being returned.
        if (result != 0) {
            return ipPart1.getText().toString() + "." + ipPart2.getText().toString() + "." + ipPart3.getText().toString() + "." + ipPart4.getText().toString();
        }
        return null;
    }
}
