/*
 * Drives the manual QoS screen of an Activity that must be a BaseActivity. The constructor looks
 * up the views and sets up the toolbar. After that, the caller fills the device list through
 * showItems, switches the empty-state layers, and opens a bottom speed-limit dialog for one
 * QoSBandwidthConfigItemInfo. Every view field is looked up once and reused by all later calls, so
 * the layout must already be set on the Activity before construction.
 */
package com.calrodor.luzongguan.api.qos;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.BaseActivity;
import com.calrodor.luzongguan.adapter.QosBandwidthAdapter;
import com.calrodor.luzongguan.bean.QoSBandwidthConfigItemInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.SpeedLimitDialog;

import java.util.List;

public class QoSByHandPresenter implements QoSByHandView {

	private Context context;
	private ViewGroup navLayer;
	private Toolbar toolbar;
	private TextView titleView;
	private ViewGroup tipLayer;
	private ListView deviceList;
	private ViewGroup emptyTipLayer;
	private ViewGroup bottomLayer;
	
	private QosBandwidthAdapter adapter;
	
	public QoSByHandPresenter(Context context) {
		super();
		this.context = context;
		// bindViews must run before setupToolbar, because setupToolbar reads toolbar and
		// titleView; in the reverse order both would still be null.
		this.bindViews();
		this.setupToolbar();
	}

	private void bindViews() {
		// Casting assumes the context is an Activity, and any other Context throws
		// ClassCastException here.
		Activity activity = (Activity) context;
		navLayer = (ViewGroup) activity.findViewById(R.id.nav);
		toolbar = (Toolbar) activity.findViewById(R.id.tool_bar);
		titleView = (TextView) activity.findViewById(R.id.title);
		tipLayer = (ViewGroup) activity.findViewById(R.id.tip_layer);
		deviceList = (ListView) activity.findViewById(R.id.device_list);
		emptyTipLayer = (ViewGroup) activity.findViewById(R.id.not_qos_by_hand_layer);
		bottomLayer = (ViewGroup) activity.findViewById(R.id.bottom);
	}
	
	private void setupToolbar() {
		BaseActivity activity = (BaseActivity) context;
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		titleView.setText(AppUtil.getStringRes(context, R.string.page_title_qos_by_hand));
	}
	
	@Override
	public void showItems(List<QoSBandwidthConfigItemInfo> list) {
		// A new adapter is built on every call and replaces the old one, so each call shows
		// exactly the given list.
		adapter = new QosBandwidthAdapter(context, list);
		deviceList.setAdapter(adapter);
	}

	@Override
	public void showEditDialog(final SpeedLimitDialog.SpeedLimitListener speedLimitListener, final QoSBandwidthConfigItemInfo info) {
		SpeedLimitDialog speedDialog = new SpeedLimitDialog(context, R.style.BottomActionPopDialog);
		speedDialog.setListener(speedLimitListener);
		speedDialog.setConfig(info);
		speedDialog.show();
		// The animation and the full-width bottom layout are applied to the dialog's window after
		// show() has been called.
		Window window = speedDialog.getWindow();
		window.setWindowAnimations(R.style.dialog_from_bottom);
		AppUtil.setDialogBottomFullWidth(context, speedDialog);
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		deviceList.setOnItemClickListener(onItemClickListener);
	}
	
	@Override
	public void showEmptyTip() {
		// The empty tip and the bottom layer are always shown or hidden together, and hideEmptyTip
		// undoes both.
		emptyTipLayer.setVisibility(View.VISIBLE);
		bottomLayer.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void hideEmptyTip() {
		emptyTipLayer.setVisibility(View.GONE);
		bottomLayer.setVisibility(View.GONE);
	}
	
	@Override
	public ViewGroup getTipLayer() {
		return tipLayer;
	}

}
