package com.calrodor.luzongguan.view.guidefinish;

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
import com.calrodor.luzongguan.guidefinish.GuideFinishContract;

import java.util.Map;

/**
 * Shows the three setup-finish steps as fragments inside the hosting BaseActivity.
 */
public class GuideFinishView implements GuideFinishContract {

    private Context context;
    private BaseActivity activity;
    private ViewGroup navView;
    private Toolbar toolbar;
    private TextView titleView;
    private ViewGroup tipLayer;
    private GuideFinishSettingPart1Fragment part1Fragment;
    private GuideFinishSettingPart2Fragment part2Fragment;
    private GuideFinishSettingPart3Fragment part3Fragment;

    public GuideFinishView(Context context) {
        this.context = context;
        this.activity = (BaseActivity) this.context;
        findViews();
        setupToolbar();
    }

    private void findViews() {
        navView = (ViewGroup) this.activity.findViewById(R.id.nav);
        toolbar = (Toolbar) this.activity.findViewById(R.id.tool_bar);
        titleView = (TextView) this.activity.findViewById(R.id.title);
        tipLayer = (ViewGroup) this.activity.findViewById(R.id.tip_layer);
    }

    private void setupToolbar() {
        activity.setSupportActionBar(this.toolbar);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public ViewGroup getTipLayer() {
        return this.tipLayer;
    }

    @Override
    public void showPart1(GuideFinishSettingPart1Fragment.OnSubmitListener listener) {
        // The title changes even when the activity is finishing and no fragment is shown.
        titleView.setText(AppUtil.getStringRes(this.context, R.string.title_guide_finish_part1));
        if (!this.activity.isFinishing()) {
            // Created once and reused on later calls; only the listener is replaced each time.
            if (part1Fragment == null) {
                part1Fragment = new GuideFinishSettingPart1Fragment_();
            }
            part1Fragment.setListener(listener);
            AppUtil.replaceFragment(this.activity, part1Fragment, false);
        }
    }

    @Override
    public void showPart2(GuideFinishSettingPart2Fragment.OnFinishListener listener, Map<String, String> mRouterSettingMap, boolean isReInit) {
        titleView.setText(AppUtil.getStringRes(this.context, R.string.title_guide_finish_part2));
        if (!this.activity.isFinishing()) {
            // Reused like part 1. Listener, settings and re-init flag are reapplied on every call.
            if (part2Fragment == null) {
                part2Fragment = new GuideFinishSettingPart2Fragment_();
            }
            part2Fragment.setListener(listener);
            part2Fragment.setSettingInfo(mRouterSettingMap);
            part2Fragment.setRouterReInit(isReInit);
            AppUtil.replaceFragment(this.activity, part2Fragment, false);
        }
    }

    /**
     * Requires an earlier showPart2 call made while the activity was not finishing, since only
     * that creates part2Fragment.
     */
    @Override
    public void updatePart2Text(String text) {
        part2Fragment.setStatusText(text);
    }

    @Override
    public void showPart3(Map<String, String> mRouterSettingMap, boolean isReInit) {
        if (!this.activity.isFinishing()) {
            // Unlike parts 1 and 2, a fresh fragment is made on every call, and the title is left
            // unchanged. The map must be non-null, and a missing "ssid" key gives a null SSID.
            part3Fragment = new GuideFinishSettingPart3Fragment_();
            part3Fragment.setSsid(mRouterSettingMap.get("ssid"));
            part3Fragment.setReInit(isReInit);
            AppUtil.replaceFragment(this.activity, part3Fragment, false);
        }
    }
}
