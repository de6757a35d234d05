/*
 * Shows one promotion item as a top image, a bottom image and a rotating center image, with one
 * dot per center image. setItemInfo binds the images, creates the dots, sizes the images to the
 * screen and, after the action_delay resource, starts a Timer. Every 2000 ms the Timer posts
 * messageWhat to handler, and handler advances the center image and active dot. currentIndex is
 * the state that handler's calls share.
 */
package com.calrodor.luzongguan.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.ShopEgItemInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 商户推广项
 */
public class ShopEgItemWidget extends FrameLayout {

	/**
	 * Randomly picked in 0 to 19999 when the class loads, and shared by every instance. handler
	 * reacts only to this what value.
	 */
	private static final int messageWhat = (int) (Math.random() * 20000);

	/**
	 * 当前索引
	 */
	private int currentIndex = 0;

	private Timer timer;

	/**
	 * Created with no looper argument, so messages run on the thread that constructed the widget.
	 * The Timer thread only sends messages; all view changes happen here.
	 */
	private Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == messageWhat) {
				showNextImage();
			}
		}
	};

	private ShopEgItemInfo itemInfo;

	private ImageView topImg;

	private ImageView centerImg;

	private ImageView bottomImg;

	private LinearLayout dotContainer;

	private Context context;

	public ShopEgItemWidget(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ShopEgItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public ShopEgItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ShopEgItemWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		initViews();
	}

	/**
	 * Returns null until startTimer has run.
	 */
	public Timer getTimer() {
		return timer;
	}

	/**
	 * Wraps to 0 when the index reaches the array length, then shows that image and advances.
	 * bindItem already shows index 0, so with three images the ticks show 0, 1, 2, 0 and so on.
	 */
	private void showNextImage() {
		if (currentIndex == itemInfo.getCenterImgResArr().length) {
			currentIndex = 0;
		}

		centerImg.setImageDrawable(itemInfo.getCenterImgResArr()[currentIndex]);
		setDot(currentIndex);

		currentIndex++;
	}

	/**
	 * Needs the dot at index to exist. bindItem creates exactly one dot per center image.
	 */
	@SuppressWarnings("deprecation")
	private void setDot(int index) {
		resetDots();
		dotContainer.getChildAt(index).setBackgroundDrawable(getResources().getDrawable(R.drawable.shop_eg_dot_active));
	}

	@SuppressWarnings("deprecation")
	private void resetDots() {
		for (int i = 0; i < itemInfo.getCenterImgResArr().length; i++) {
			dotContainer.getChildAt(i).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.shop_eg_dot_normal));
		}
	}

	private void initViews() {
		// root
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so layout params on the XML root are ignored and addView gives
		// it FrameLayout defaults.
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.widget_shop_eg_item, null);

		// image
		topImg = (ImageView) v.findViewById(R.id.top_img);
		centerImg = (ImageView) v.findViewById(R.id.center_img);
		bottomImg = (ImageView) v.findViewById(R.id.bottom_img);

		// dot
		dotContainer = (LinearLayout) v.findViewById(R.id.dot_container);

		// add
		addView(v);
	}

	/**
	 * Available height is the screen height minus the status, navigation and action bars and 40dp
	 * plus 20dp. The top and center images get 1280 of every 1640 units of that height, after 4dp
	 * is taken off. If 1644 px is available and 4dp is 4 px, the ratio is 1.0 and both get 1280
	 * px. The bottom height multiplies and divides by the same 1640, so it comes out as the
	 * available height, truncated. Requires an Activity context for the casts. Otherwise the
	 * exception is printed and the sizes stay unchanged.
	 */
	private void adjustHeights() {
		try {
			int screenHeight = CommonUtil.getScreenHeight((Activity) context);
			int statusBarHeight = AppUtil.getStatusBarHeight((Activity) context);
			int navigationBarHeight = AppUtil.getNavigationBarHeight(context);
			int actionBarHeight = AppUtil.getActionBarHeight(context);
			int offset1 = (int) CommonUtil.dp2px(context, 40);
			int offset2 = (int) CommonUtil.dp2px(context, 20);
			int offset3 = (int) CommonUtil.dp2px(context, 4);
			screenHeight = screenHeight - statusBarHeight - navigationBarHeight - actionBarHeight - offset1 - offset2;

			double zoomRatio2 = (double) (screenHeight - offset3) * 1.0 / (1280 + 280 + 80);
			FrameLayout.LayoutParams topImgLayoutParams = (LayoutParams) topImg.getLayoutParams();
			FrameLayout.LayoutParams centerImgLayoutParams = (LayoutParams) centerImg.getLayoutParams();
			FrameLayout.LayoutParams bottomImgLayoutParams = (LayoutParams) bottomImg.getLayoutParams();
			topImgLayoutParams.height = (int) (1280 * zoomRatio2);
			centerImgLayoutParams.height = (int) (1280 * zoomRatio2);
			bottomImgLayoutParams.height = (int) (screenHeight * 1.0 / (80 + 1280 + 280) * (80 + 1280 + 280));

			topImg.setLayoutParams(topImgLayoutParams);
			centerImg.setLayoutParams(centerImgLayoutParams);
			bottomImg.setLayoutParams(bottomImgLayoutParams);

		} catch (final Exception e) {
			// 吞异常
			e.printStackTrace();
		}
	}

	/**
	 * Binding happens only for a non-null item.
	 */
	public void setItemInfo(ShopEgItemInfo itemInfo) {
		this.itemInfo = itemInfo;

		if (itemInfo != null) {
			bindItem();
		}
	}

	/**
	 * Shows center image currentIndex, which is 0 on a fresh widget. Adds one dot per center
	 * image, so calling this twice would double the dots.
	 */
	private void bindItem() {
		topImg.setImageDrawable(itemInfo.getTopImgRes());
		bottomImg.setImageDrawable(itemInfo.getBottomImgRes());
		centerImg.setImageDrawable(itemInfo.getCenterImgResArr()[currentIndex]);

		for (int i = 0; i < itemInfo.getCenterImgResArr().length; i++) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.shop_eg_top_dot, dotContainer, false);
			dotContainer.addView(v);
		}

		adjustHeights();
		scheduleSwitching();
	}

	/**
	 * Delays the start of rotation by the action_delay integer resource, in milliseconds.
	 */
	private void scheduleSwitching() {
		final Resources res = getResources();
		final int delay = res.getInteger(R.integer.action_delay);
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
            public void run() {
				startTimer();
			}
		}, delay);
	}

	/**
	 * An existing timer is given to AppUtil.cancelTimer and replaced, so repeated starts do not
	 * leave two schedules sending messages. The first tick fires immediately.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
		} else {
			AppUtil.cancelTimer(timer);
			timer = new Timer();
		}

		timer.schedule(new TimerTask() {
			@Override
            public void run() {
				handler.sendEmptyMessage(messageWhat);
			}
		}, 0, 2000);
	}

}
