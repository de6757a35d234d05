/*
 * Shows a swipeable preview of two example pages, each a ShopEgItemWidget built from a shared
 * background, three centre images and a top image, with a row of dots marking the selected page.
 * Page setup is posted to MainHandler after the action_delay resource; the runnable marks the
 * first dot, builds the widgets, then attaches the adapter and page listener. currentPosition,
 * updated when a page is selected, decides which dot is active. onDestroy removes the pending
 * runnable, cancels each widget's timer and clears the kept drawables.
 */
package com.calrodor.luzongguan.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.ShopEgItemInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.widget.ShopEgItemWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_shop_preview)
public class ShopPreviewActivity extends BaseActivity {

	@ViewById(R.id.tool_bar)
	Toolbar toolBar;

	@ViewById(R.id.nav)
	ViewGroup nav;

	@ViewById(R.id.title)
	TextView title;
	
	@ViewById(R.id.egs)
	ViewPager egs;
	
	@ViewById(R.id.dot_container)
	LinearLayout dotContainer;

	private List<ShopEgItemWidget> imageViews;
	
	private List<ShopEgItemInfo> egItemInfos;
	
	private int currentPosition = 0 ;
	
	/**
	 * Holds the nine loaded drawables; the shared background appears once.
	 */
	private List<Drawable> drawableList = new ArrayList<Drawable>();
	
	/**
	 * Appended in the same order as imageViews, so index i belongs to page i; never cleared.
	 */
	private List<Timer> timerList = new ArrayList<Timer>();

	private Runnable delayTask;

	@AfterViews
	void init() {
		this.initToolbar();
		this.delayOperation();
		// Runs at once, before the posted runnable, so the list is empty when initEgItemInfos
		// fills it.
		this.drawableList.clear();
	}

	private class DemoPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Stores the page before setDot reads it.
			currentPosition = position;
			setDot();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	private class DemoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Two pages, one per ShopEgItemInfo.
			return imageViews.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The widget itself is the page key, which isViewFromObject compares by identity.
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Uses the timer stored at the same index as the page being removed.
			AppUtil.cancelTimer(timerList.get(position));
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	private void delayOperation() {
		delayTask = new Runnable() {

			@Override
			public void run() {
				// Runs before any page exists; currentPosition is still 0, so the first dot is
				// marked active.
				setDot();
				initImageViews();
				egs.setAdapter(new DemoAdapter());
				egs.setOnPageChangeListener(new DemoPageChangeListener());
			}

		};
		// Setup waits for this delay; the same runnable is kept in delayTask so onDestroy can
		// cancel it.
		MainHandler.getInstance().postDelayed(delayTask, getResources().getInteger(R.integer.action_delay));
	}

	private void initToolbar() {
		setSupportActionBar(toolBar);
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		title.setText(AppUtil.getStringRes(context, R.string.page_title_shop_preview));
	}
	
	private void setDot(){
		this.resetDot();
		// Relies on dotContainer already holding a child at currentPosition.
		AppUtil.setViewBackground(context, dotContainer.getChildAt(currentPosition), R.drawable.shop_eg_dot_active);
	}
	
	private void resetDot(){
		for(int i=0;i<dotContainer.getChildCount();i++){
			AppUtil.setViewBackground(context, dotContainer.getChildAt(i), R.drawable.shop_eg_dot_normal);
		}
	}

	private void initImageViews() {
		this.initEgItemInfos();
		imageViews = new ArrayList<ShopEgItemWidget>();
		for (int i = 0; i < egItemInfos.size(); i++) {
			ShopEgItemWidget item = new ShopEgItemWidget(context);
			item.setItemInfo(egItemInfos.get(i));
			imageViews.add(item);
			// Records the widget's timer right after setItemInfo, at the same index as the widget.
			this.timerList.add(item.getTimer());
		}
	}

	private void initEgItemInfos() {
		egItemInfos = new ArrayList<ShopEgItemInfo>();

		Drawable bg = AppUtil.getDrawableById(context,R.mipmap.shop_eg_bg);
		Drawable img1 = AppUtil.getDrawableById(context, R.mipmap.img1);
		Drawable img2 = AppUtil.getDrawableById(context, R.mipmap.img2);
		Drawable img3 = AppUtil.getDrawableById(context, R.mipmap.img3);
		Drawable screen1top = AppUtil.getDrawableById(context, R.mipmap.shop_eg_screen1_top);
		
		Drawable img4 = AppUtil.getDrawableById(context, R.mipmap.img4);
		Drawable img5 = AppUtil.getDrawableById(context,R.mipmap.img5);
		Drawable img6 = AppUtil.getDrawableById(context, R.mipmap.img6);
		Drawable screen2top = AppUtil.getDrawableById(context,R.mipmap.shop_eg_screen2_top);
		
		drawableList.add(bg);
		drawableList.add(img1);
		drawableList.add(img2);
		drawableList.add(img3);
		drawableList.add(screen1top);
		
		drawableList.add(img4);
		drawableList.add(img5);
		drawableList.add(img6);
		drawableList.add(screen2top);

		ShopEgItemInfo info1 = new ShopEgItemInfo();
		info1.setBottomImgRes(bg);
		info1.setCenterImgResArr(new Drawable[] { img1, img2, img3 });
		info1.setTopImgRes(screen1top);

		ShopEgItemInfo info2 = new ShopEgItemInfo();
		info2.setBottomImgRes(bg);
		info2.setCenterImgResArr(new Drawable[] { img4, img5, img6 });
		info2.setTopImgRes(screen2top);

		egItemInfos.add(info1);
		egItemInfos.add(info2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtil.trackPageStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtil.trackPageEnd(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If the activity is destroyed before the delay ends, the runnable never builds the pages.
		MainHandler.getInstance().removeCallbacks(delayTask);
		// All page timers are cancelled.
		this.stopTimers();
		this.destroryDrawable();
	}
	
	private void destroryDrawable(){
		this.drawableList.clear();
	}
	
	private void stopTimers(){
		// timerList was filled before the widgets started their timers, so it holds nulls; each
		// widget's current timer is read instead.
		if (imageViews == null) {
			// imageViews stays null when the delayed setup never ran, so there is nothing to
			// cancel.
			return;
		}
		for (ShopEgItemWidget item : imageViews) {
			AppUtil.cancelTimer(item.getTimer());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
