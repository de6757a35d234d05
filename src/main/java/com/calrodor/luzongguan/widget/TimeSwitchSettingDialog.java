/*
 * The setters store values that onCreate reads once to preset two 24-hour pickers, so they must be
 * called before the first show; later calls do not change what is on screen. On confirm,
 * pickedTime turns each picker into a Date on the current day, and the listener is called only
 * after the dialog is dismissed. Cancel dismisses without calling the listener.
 */
package com.calrodor.luzongguan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.WifiTimeSwitchConfig;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * WiFi定时开关设置弹窗：选择关闭时间和开启时间。时间先取 setDownTime/setUpTime 给的值，没有时取
 * setConfig 给的已有规则（downtime_hour == -1 表示没有规则）。确认时关闭弹窗再把两个时间交给监听器。
 */
public class TimeSwitchSettingDialog extends Dialog implements View.OnClickListener {

    public interface TimeSwitchSettingListener {
        void setWifiTimeSwitch(Date downTime, Date upTime);
    }

    private TimePicker downTimePicker;
    private TimePicker upTimePicker;

    private WifiTimeSwitchConfig config;
    private Date downTime;
    private Date upTime;
    private TimeSwitchSettingListener listener;

    public TimeSwitchSettingDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setConfig(WifiTimeSwitchConfig config) {
        this.config = config;
    }

    public void setDownTime(Date downTime) {
        this.downTime = downTime;
    }

    public void setUpTime(Date upTime) {
        this.upTime = upTime;
    }

    public void setListener(TimeSwitchSettingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_time_switch_setting);

        downTimePicker = (TimePicker) findViewById(R.id.down_time_picker);
        upTimePicker = (TimePicker) findViewById(R.id.up_time_picker);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        downTimePicker.setIs24HourView(true);
        upTimePicker.setIs24HourView(true);
        // A config counts as a rule only when downtime_hour is not -1; its up time is read under
        // that same check, so an up time in a config without a down hour is ignored.
        boolean hasRule = config != null && config.getDowntime_hour() != -1;
        // A Date given by a setter takes priority over the config, for each picker separately;
        // with neither, the picker keeps its own initial time.
        if (downTime != null) {
            showTime(downTimePicker, downTime.getHours(), downTime.getMinutes());
        } else if (hasRule) {
            showTime(downTimePicker, config.getDowntime_hour(), config.getDowntime_min());
        }
        if (upTime != null) {
            showTime(upTimePicker, upTime.getHours(), upTime.getMinutes());
        } else if (hasRule) {
            showTime(upTimePicker, config.getUptime_hour(), config.getUptime_min());
        }
    }

    private void showTime(TimePicker picker, int hour, int minute) {
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    /**
     * Keeps today's date from Calendar.getInstance and replaces only hour and minute; seconds and
     * milliseconds stay those of the call, so 07:30 picked at 14:05:12 gives today at 07:30:12.
     */
    private Date pickedTime(TimePicker picker) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
        calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
        return calendar.getTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                AppUtil.dismissDialog(this);
                break;
            case R.id.btn_confirm:
                // The pickers can still be read after dismiss because their views stay in the
                // dialog.
                AppUtil.dismissDialog(this);
                if (listener != null) {
                    listener.setWifiTimeSwitch(pickedTime(downTimePicker), pickedTime(upTimePicker));
                }
                break;
            default:
                break;
        }
    }
}
