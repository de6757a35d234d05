/*
 * Drives a three-step guide-completion flow inside one BaseActivity by swapping a fragment for
 * each step into the screen and setting the toolbar title for steps one and two. The constructor
 * casts the Context, binds the views and sets up the action bar right away. The part-one and
 * part-two fragments are created on first use and reused afterward, with the listener and data
 * handed to them again on every call, while part three is built new each time. Each step is
 * skipped while the Activity is finishing. updateStatusTip writes into part two, so it must follow
 * at least one makePart2Display call that got past the finishing check.
 */
package com.calrodor.luzongguan.view.guidefinishedsetting;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart1Fragment;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart1Fragment_;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart2Fragment;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart2Fragment_;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart3Fragment;
import com.calrodor.luzongguan.fragment.GuideFinishSettingPart3Fragment_;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.Map;

/**
 * 引导完成设置页面view
 */
public class GuideFinishedSettingViewImpl implements IGuideFinishedSettingView {

    private static final String TAG = "GuideFinishedSettingViewImpl";

    private Context context;

    /**
     * The same object as context, cast once so toolbar and fragment calls need no further casts.
     */
    private BaseActivity act;

    // 导航栏父view
    private ViewGroup nav;

    // toolbar
    private Toolbar toolBar;

    // 标题显示
    private TextView title;

    // 错误提示
    private ViewGroup errorLayer;

    // part1页面
    private GuideFinishSettingPart1Fragment part1;

    // part2页面
    private GuideFinishSettingPart2Fragment part2;

    // part3页面
    private GuideFinishSettingPart3Fragment part3;

    public GuideFinishedSettingViewImpl(Context context) {
        this.context = context;
        act = (BaseActivity) context;
        initView();
        initToolbar();
    }

    private void initView() {
        nav = (ViewGroup) act.findViewById(R.id.nav);
        toolBar = (Toolbar) act.findViewById(R.id.tool_bar);
        title = (TextView) act.findViewById(R.id.title);
        errorLayer = (ViewGroup) act.findViewById(R.id.tip_layer);
    }

    private void initToolbar() {
        act.setSupportActionBar(toolBar);
        act.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        act.getSupportActionBar().setHomeButtonEnabled(true);
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void makePart1Display(GuideFinishSettingPart1Fragment.OnSubmitListener listener) {
        title.setText(AppUtil.getStringRes(context, R.string.title_guide_finish_part1));
        // The title changes even when the Activity is finishing; only the fragment swap is
        // skipped.
        if (!act.isFinishing()) {
            // The fragment is created once and reused, so later calls only refresh its listener.
            if (part1 == null) {
                part1 = new GuideFinishSettingPart1Fragment_();
            }
            part1.setListener(listener);
            AppUtil.replaceFragment(act, part1, false);
        }
    }

    @Override
    public void makePart2Display(GuideFinishSettingPart2Fragment.OnFinishListener listener, Map<String, String> settingInfo) {
        title.setText(AppUtil.getStringRes(context, R.string.title_guide_finish_part2));
        if (!act.isFinishing()) {
            // Reused like part one; both the listener and the setting map are set again on every
            // call.
            if (part2 == null) {
                part2 = new GuideFinishSettingPart2Fragment_();
            }
            part2.setListener(listener);
            part2.setSettingInfo(settingInfo);
            AppUtil.replaceFragment(act, part2, false);
        }
    }

    @Override
    public void makePart3Display(Map<String, String> settingInfo) {
        // No title is set here, so the part-two title stays visible during part three.
        if (!act.isFinishing()) {
            part3 = new GuideFinishSettingPart3Fragment_();
            // settingInfo must not be null; a map without an "ssid" key passes null to the
            // fragment.
            part3.setSsid(settingInfo.get("ssid"));
            AppUtil.replaceFragment(act, part3, false);
        }
    }

    @Override
    public void updateStatusTip(String msg) {
        // part2 is created only in makePart2Display, so this throws NullPointerException if that
        // step never ran.
        part2.setStatusText(msg);
    }

    @Override
    public ViewGroup getErrorLayer() {
        return errorLayer;
    }
}
