/*
 * Keeps decoded bitmaps in a process-wide LruCache keyed by URL and puts them into views. display
 * either draws a cached bitmap at once, or shows a placeholder and starts an ImageLoadTask that
 * reports back through onImageLoaded, which caches the bitmap and draws it. Both paths then notify
 * the listener field. Each display call replaces that field, so the callback goes to whichever
 * listener was set last. The cache cap and the entry sizes are both counted in kilobytes, and
 * removed entries are recycled unless they were evicted.
 */
package com.calrodor.luzongguan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.widget.CustomImageView;

/**
 * Image cache singleton imageDownloader-based class.
 *
 */
public class ImageCache extends LruCache<String, Bitmap> implements ImageLoadTask.ImageLoadCallback {

    private static ImageCache instance;

    private ImageLoadListener listener;

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            // Heap limit in KB. For example, a 256 MB heap gives 262144, and so a cache cap of
            // 32768 KB.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // Use 1/8th of the available memory for this memory cache.
            final int cacheSizeInKB = maxMemory / 8;
            instance = new ImageCache(cacheSizeInKB);
        }
        return instance;
    }

    public ImageCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String url, Bitmap bitmap) {
        return sizeOfBitmap(url, bitmap);
    }

    protected int sizeOfBitmap(String url, Bitmap bitmap) {
        // Counted in KB to match the cap set in getInstance: a 1080x1920 ARGB_8888 bitmap is
        // 8294400 bytes, so 8100 KB. Integer division makes a bitmap under 1 KB count as 0.
        return bitmap.getByteCount() / 1024;
    }

    public synchronized void putBitmap(String url, Bitmap bitmap) {
        // Adds only when the URL is absent, so an existing entry is never replaced; the lookup
        // also marks that entry as most recently used.
        if (getBitmap(url) == null) {
            instance.put(url, bitmap);
        }
    }

    public synchronized Bitmap getBitmap(String url) {
        return instance.get(url);
    }

    @SuppressWarnings("deprecation")
    public synchronized void display(Context context, final String url, final View view, final int reqWidth, final int reqHeight, final ImageLoadListener l) {
        // Stored before the lookup so that both the cached path and a later onImageLoaded report
        // to it.
        listener = l;
        Bitmap bitmap = getBitmap(url);
        if (bitmap != null) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
            } else if (view instanceof CustomImageView) { //custom imageview
                ((CustomImageView) view).setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
            }
            //after rendered.
            if (listener != null) {
                listener.afterImageRendered(url, view);
            }
        } else {
            // Show the default image while the bitmap is loading.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The themed getDrawable exists from API 21; older releases use the one-argument
                // form, hence the version check.
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(context.getResources().getDrawable(R.mipmap.img_default, context.getTheme()));
                } else if (view instanceof CustomImageView) {
                    ((CustomImageView) view).setImageDrawable(context.getResources().getDrawable(R.mipmap.img_default, context.getTheme()));
                }
            } else {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(context.getResources().getDrawable(R.mipmap.img_default));
                } else if (view instanceof CustomImageView) {
                    ((CustomImageView) view).setImageDrawable(context.getResources().getDrawable(R.mipmap.img_default));
                }
            }

            // image load task
            ImageLoadTask nit = new ImageLoadTask(context, view);
            // Results come back to this cache, which stores and draws them. The task runs on the
            // shared thread pool, so several downloads proceed in parallel rather than one after
            // another.
            nit.setListener(this);
            nit.setFromNetwork(true);
            nit.setReqWidth(reqWidth);
            nit.setReqHeight(reqHeight);
            // Start download the Bitmap
            nit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
    }

    @Override
    protected synchronized void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        recycleBitmap(evicted, key, oldValue, newValue);
    }

    /**
     * A removed or replaced bitmap is recycled here. An evicted one may still be drawn by a view
     * on screen, so it is left to the garbage collector.
     */
    protected synchronized void recycleBitmap(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);

        if (oldValue != null && !evicted) {
            if (!oldValue.isRecycled()) {
                oldValue.recycle();
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public synchronized void onImageLoaded(Context context, String url, Bitmap bitmap, View view, boolean fromNetwork) {

        // A null URL or bitmap ends the call without caching, drawing or notifying the listener.
        if (url != null && bitmap != null) {
            putBitmap(url, bitmap); //cache it

            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
            } else if (view instanceof CustomImageView) {
                ((CustomImageView) view).setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
            }

            //after rendered.
            if (listener != null) {
                listener.afterImageRendered(url, view);
            }
        }
    }

    public interface ImageLoadListener {
        void afterImageRendered(String url, View view);
    }
}
