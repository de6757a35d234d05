/*
 * A LinearLayout that shows a swipeable ViewPager of drawable resources with a row of dot
 * indicators, both inflated from a layout. setData stores the resource id list, installs a fresh
 * adapter and page-change listener, then rebuilds one dot per item. The adapter and the dots both
 * read the shared data list, and the dots also read currentPosition. When a page is selected, the
 * listener records its index and repaints the dots so only that one is gray. Optional width and
 * height are applied to each page's image as it is instantiated.
 */
package com.gallarel.lib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallarel.lib.R;

import java.util.List;

/**
 * @Description: 自定义图片轮播
 */
public class CustomImageViewPager extends LinearLayout {
    private static final String TAG = "CustomImageViewPager";

    private Context context;
    private ViewPager pager;
    private LinearLayout dotContainer;

    /**
     * Index of the selected page; it is reset to 0 on each setData and used by setDot to pick
     * which dot to highlight.
     */
    private int currentPosition = 0;

    /**
     * Pixel size for each page's image, where 0 means keep the size from the item layout. It is
     * read when a page is instantiated, so set it before setData for the first pages to use it.
     */
    private int width;
    private int height;

    /**
     * Drawable resource ids, one per page and one per dot, stored as passed in.
     */
    private List<Integer> data;

    public CustomImageViewPager(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomImageViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomImageViewPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * The adapter's count and the dot row both come from this list, so nothing is shown until this
     * is called, and calling it again replaces both.
     */
    public void setData(List<Integer> data) {
        this.data = data;
        initPager();
        initDot();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private void init() {
        initView();
    }

    private void initPager() {
        try {
            CustomImageViewPagerAdapter adapter = new CustomImageViewPagerAdapter();
            pager.setAdapter(adapter);
            // Clearing first keeps repeated setData calls from stacking listeners, which would
            // repaint the dots several times per page change.
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(new CustomViewPagerPageChangeListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDot() {
        try {
            // Old dots are removed and the index is reset so the row matches the new list. With an
            // empty list no dot exists, the lookup in setDot fails, and the exception is caught
            // below.
            dotContainer.removeAllViews();
            currentPosition = 0;
            for (int i = 0; i < data.size(); i++) {
                // Inflated without a parent, so the dot layout's root layout_ attributes are
                // ignored and the container gives each dot default params.
                View view = LayoutInflater.from(context).inflate(R.layout.dot_item, null);
                dotContainer.addView(view);
            }
            setDot();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.widget_custom_viewpager, this, true);
        pager = (ViewPager) findViewById(R.id.pager);
        dotContainer = (LinearLayout) findViewById(R.id.dot_container);
    }

    private void setDot() {
        resetDot();
        // All dots are reset to white first, then the selected one is marked gray; for example, on
        // page 2 of 4, dots 0, 1 and 3 are white and dot 2 is gray.
        dotContainer.getChildAt(currentPosition).findViewById(R.id.item).setBackgroundResource(R.drawable.gray_dot);
    }

    private void resetDot() {
        for (int i = 0; i < dotContainer.getChildCount(); i++) {
            dotContainer.getChildAt(i).findViewById(R.id.item).setBackgroundResource(R.drawable.white_dot);
        }
    }

    private class CustomViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps currentPosition in step with swipes so setDot highlights the page now shown.
            currentPosition = position;
            setDot();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class CustomImageViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by the root view returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemContent = LayoutInflater.from(context).inflate(R.layout.widget_custom_view_pager_item, container, false);
            ImageView item = (ImageView) itemContent.findViewById(R.id.item);
            item.setImageResource(data.get(position));

            // The cast expects the ImageView to sit in a LinearLayout in the item layout; if it
            // has no params yet, wrap-content params are created before the size override.
            LinearLayout.LayoutParams linearLayoutParams = (LayoutParams) item.getLayoutParams();
            if (linearLayoutParams == null) {
                linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // Zero means unset, so a size of exactly 0 cannot be forced; for example, width 300
            // and height 0 give a 300 px wide image with the layout's height.
            if (width != 0) {
                linearLayoutParams.width = width;
            }
            if (height != 0) {
                linearLayoutParams.height = height;

            }
            item.setLayoutParams(linearLayoutParams);
            // The page is added to the container and returned, so isViewFromObject can match it
            // and destroyItem can remove it.
            container.addView(itemContent);
            return itemContent;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
