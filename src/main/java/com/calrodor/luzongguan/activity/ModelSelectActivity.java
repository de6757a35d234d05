/*
 * Lets the user pick a caption image to stamp onto a picture handed over through the application
 * object, then hands the composed picture back the same way. init takes that bitmap from the
 * application and shows it as the background, splits MODELS into pages of up to four for the
 * ViewPager, and builds one indicator dot per page. The page change listener keeps exactly one dot
 * blue. renderImage records the chosen resource in currentResource, which makeImage later draws
 * onto a copy of the bitmap before returning RESULT_OK.
 */
package com.calrodor.luzongguan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.gallarel.lib.util.CommonUtil;
import com.gallarel.lib.util.ImageUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.fragment.ModelPagerItemFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * @ClassName: ModelSelectActivity
 * @Description: 模板选择界面
 *
 */
@EActivity(R.layout.activity_model_select)
public class ModelSelectActivity extends BaseActivity {

	private static final String TAG = "ModelSelectActivity";

	/**
	 * Caption images offered for selection; initPagerDataList splits them into pages, so adding
	 * entries can add a page and a dot.
	 */
	private static int[] MODELS = { R.mipmap.img_caption_1, R.mipmap.img_caption_2, R.mipmap.img_caption_3,
		R.mipmap.img_caption_4, R.mipmap.img_caption_5};

	@ViewById(R.id.model_display)
	View modelDisplay;
	@ViewById(R.id.dot_container)
	LinearLayout	dotContainer;
	@ViewById(R.id.models_pager)
	ViewPager		modelsPager;
	@ViewById(R.id.top_models)
	LinearLayout	topModelsLayout;
	@ViewById(R.id.original_welcome_bg)
	LinearLayout			originalWelcomeBg;

	private PagerAdapter	pagerAdapter;
	private Context			context;
	/**
	 * Picture received from the application in initOriginalWelcomeBg; makeImage refuses to proceed
	 * while it is null.
	 */
	private Bitmap bitmap;

	private List<List<Integer>> pagerDataList = new ArrayList<List<Integer>>();
	/**
	 * -1 means no caption has been chosen through renderImage yet; makeImage then closes without
	 * setting a result.
	 */
	private int currentResource = -1;

	@AfterViews
	void init() {
		// context is assigned first because initOriginalWelcomeBg may use it to show an error
		// dialog.
		context = this;
		initOriginalWelcomeBg();
		initModels();
		initEvent();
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

	private void initEvent() {
		addModelPageScrollEvent();
	}

	private void addModelPageScrollEvent() {
		modelsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// All dots are turned gray before the selected one is painted blue, so the
				// previous page's dot does not stay highlighted.
				resetDotContainer();
				setDotSelect(position);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initModels() {
		initPagerDataList();

		List<Fragment> fragments = new ArrayList<Fragment>();
		// One fragment per page, each given its own sublist of resource ids.
		for (int i = 0; i < pagerDataList.size(); i++) {
			fragments.add(new ModelPagerItemFragment(this, pagerDataList.get(i)));
		}

		pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
		modelsPager.setAdapter(pagerAdapter);
		initDotContianer();
	}

	private void initDotContianer() {
		if (dotContainer.getChildCount() > 0) {
			dotContainer.removeAllViews();
		}

		for (int i = 0; i < pagerDataList.size(); i++) {
			View view = new View(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Dots are 10dp square, but the side margins are 10 raw pixels, not converted from dp.
			params.width = (int) CommonUtil.dp2px(context, 10);
			params.height = (int) CommonUtil.dp2px(context, 10);
			params.leftMargin = 10;
			params.rightMargin = 10;
			view.setLayoutParams(params);
			AppUtil.setViewBackground(context, view, R.drawable.gray_dot);

			dotContainer.addView(view);
		}

		// Starts with the first dot blue to match the pager's initial page.
		resetDotContainer();
		setDotSelect(0);
	}

	private void resetDotContainer() {
		if (dotContainer.getChildCount() > 0) {
			for (int i = 0; i < dotContainer.getChildCount(); i++) {
				AppUtil.setViewBackground(context, dotContainer.getChildAt(i), R.drawable.gray_dot);
			}
		}
	}

	private void setDotSelect(int selectIndex) {
		AppUtil.setViewBackground(context, dotContainer.getChildAt(selectIndex), R.drawable.blue_dot);
	}

	/**
	 * @Description: 按业务需要初始化pager需要的数据
	 */
	private void initPagerDataList() {
		pagerDataList.clear();
		int pageSize = 4;
		// Example: 5 models with pageSize 4 give ceil(5 / 4.0) = 2 pages.
		int pageCount = (int) Math.ceil(MODELS.length / (double) pageSize);

		for (int i = 0; i < pageCount; i++) {
			// The upper bound is clamped to MODELS.length: page 0 covers indexes 0 to 3, while
			// page 1 computes 8, clamps to 5 and covers only index 4.
			int maxNum = i * pageSize + pageSize >= MODELS.length ? MODELS.length : i * pageSize + pageSize;
			int minNum = i * pageSize;
			List<Integer> list = new ArrayList<Integer>();
			for (int j = minNum; j < maxNum; j++) {
				list.add(MODELS[j]);
			}

			if (!list.isEmpty()) {
				pagerDataList.add(list);
			}
		}
	}

	@Click(R.id.back)
	void doBack(){
		finish();
	}
	
	@Click(R.id.start)
	void makeImage() {
		try {

			// Without a source picture there is nothing to compose, so an alert is shown and the
			// activity stays open.
			if (bitmap == null) {
				AppUtil.showCustomDialogWithDefaultDelay(context, AppUtil.getStringRes(context, R.string.alert_picture_is_illegal));
				return;
			}

			topModelsLayout.setVisibility(View.GONE);

			if (currentResource == -1) {
				finish();
				return;
			}

			// A mutable ARGB_8888 copy is used as the drawing base rather than the received bitmap
			// itself.
			Bitmap mainBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

			Drawable drawable = getResources().getDrawable(currentResource);
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap modelBitmap = bd.getBitmap();
			modelBitmap = ImageUtil.zoomBitmap(modelBitmap, 100, 100);
			Bitmap alitBmp = Bitmap.createBitmap(mainBitmap);
			Canvas canvas = new Canvas(alitBmp);
			Paint paint = new Paint();

			int marginBottom = 0;
			int mainBitmapWidth = mainBitmap.getWidth();
			int mainBitmapHeight = mainBitmap.getHeight() - marginBottom;
			int modelBitmapWidth = modelBitmap.getWidth();
			int modelBitmapHeight = modelBitmap.getHeight();

			paint.setColor(0xFF888888);
			paint.setAlpha(0);
			canvas.drawRect(0, 0, mainBitmapWidth, mainBitmapHeight, paint);

			Paint p = new Paint();

			// The caption's left edge is at the absolute width difference minus 20 and its top at
			// half the height difference; with a 720x1280 base and a 100x100 caption that is x =
			// 620 - 20 = 600 and y = 1180 / 2 = 590, so its right side sits 20 pixels from the
			// right edge, vertically centred.
			canvas.drawBitmap(modelBitmap, Math.abs(mainBitmapWidth - modelBitmapWidth) - 20, Math.abs(mainBitmapHeight
					- modelBitmapHeight) / 2, p);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			((CalroDorApplication) getApplication()).setOperationedBitmap(alitBmp);
			
			// The composed bitmap has already been stored on the application object; the result
			// intent carries no extras.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			// Any failure is only logged; the activity stays open and no result is set.
			e.printStackTrace();
		}
	}

	/**
	 * Serves the prebuilt fragment list by index; the list is raw-typed, so getItem casts each
	 * element back to Fragment.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter {
		private List	fragments;

		public PagerAdapter(FragmentManager fm, List fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int index) {
			return (Fragment) fragments.get(index);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	private void initOriginalWelcomeBg(){
		try {
			// The bitmap is taken over and the application's reference cleared, so the handoff is
			// consumed once.
			bitmap = ((CalroDorApplication) getApplication()).getOperationedBitmap();
			((CalroDorApplication) getApplication()).setOperationedBitmap(null);
			
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				originalWelcomeBg.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
			} else {
				originalWelcomeBg.setBackground(new BitmapDrawable(getResources(), bitmap));
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.showCustomDialogWithDefaultDelay(context, e.getMessage());
		}
	}
	
	/**
	 * Records the chosen caption for makeImage and previews it on modelDisplay.
	 */
	public void renderImage(Integer resource) {
		currentResource = resource;
		AppUtil.setViewBackground(context, modelDisplay, resource);
	}

}
