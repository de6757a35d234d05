package com.calrodor.luzongguan.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.widget.XCRoundRectImageView;

/**
 * Process-wide bitmap cache keyed by uri; it is also the callback for the workers it starts.
 */
public class MatrixLruCache extends LruCache<String, Bitmap> implements MatrixBitmapWokerTask.BitmapWorkerTaskCallback {

	private static final String TAG = "MatrixLruCache";
	private static MatrixLruCache instance;
	
	public synchronized static MatrixLruCache getInstance() {
		if(instance == null) {
			// Kilobytes, matching sizeOf; e.g. a 256 MB heap gives 262144 KB and a 32768 KB cache.
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

			// 设置缓存为系统最大可用内存的1/8
			int cacheSize = maxMemory / 8;
			instance = new MatrixLruCache(cacheSize);
		}
		
		return instance;
	}
	
	/**
	 *
	 * @param maxSize for caches that do not override sizeOf, this is the maximum number of entries in the cache. For all other caches, this is the maximum sum of the sizes of the entries in this cache.
	 */
	public MatrixLruCache(int maxSize) {
		super(maxSize);
	}
	
	@Override
	protected int sizeOf(String key, Bitmap value) {
		// In KB to match maxSize; a bitmap under 1 KB counts as 0.
		return value.getByteCount() / 1024;
	}
	
	/**
	 * 将图片放入cache 
	 */
	public synchronized void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry is kept. This reads and writes the shared instance, not this.
		if(getBitmapFromMemoryCache(key) == null) {
			instance.put(key, bitmap);
		}
	}
	
	/**
	 * 从cache获取图片
	 */
	public synchronized Bitmap getBitmapFromMemoryCache(String key) {
		return instance.get(key); 
	}
	
	/**
	 * 加载图片
	 */
	public void loadBitmap(String uri,ImageView imageView) {
		loadBitmap(uri, imageView, 0, 0);
	}
	/**
	 * 加载网络图片
     */
	public synchronized void loadRemoteBitmap(String uri,View imageView,int reqWidth,int reqHeight) {
		// On a miss the default image shows at once while a pooled worker loads in parallel.
		Bitmap bitmap = getBitmapFromMemoryCache(uri);

		if(bitmap != null) {
			if ( imageView instanceof ImageView) {
				((ImageView)imageView).setImageBitmap(bitmap);
			} else if (imageView instanceof XCRoundRectImageView) {
				((XCRoundRectImageView)imageView).setImageBitmap(bitmap);
			}
		} else {
			// 设置默认图片
			if ( imageView instanceof ImageView) {
				((ImageView)imageView).setImageResource(R.mipmap.img_default);
			} else if (imageView instanceof XCRoundRectImageView) {
				((XCRoundRectImageView)imageView).setImageResource(R.mipmap.img_default);
			}
			//开始异步加载
			MatrixBitmapWokerTask worker = new MatrixBitmapWokerTask(imageView);
			worker.setCallback(this);
			worker.setRemote(true);
			worker.setReqWidth(reqWidth);
			worker.setReqHeight(reqHeight);
			worker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,uri);
		}
	}

	public synchronized void loadBitmap(String uri,ImageView imageView,int reqWidth,int reqHeight) {
		Bitmap bitmap = getBitmapFromMemoryCache(uri);

		if(bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			//设置默认图片
			imageView.setImageResource(R.mipmap.img_default);
			//开始异步加载
			MatrixBitmapWokerTask worker = new MatrixBitmapWokerTask(imageView);
			worker.setCallback(this);
			worker.setReqWidth(reqWidth);
			worker.setReqHeight(reqHeight);
			// Without setRemote the uri is read as a local file path.
			worker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,uri);
		}
	}
	
	@Override
	protected synchronized void entryRemoved(boolean evicted, String key,
			Bitmap oldValue, Bitmap newValue) {
		super.entryRemoved(evicted, key, oldValue, newValue);

		// Runs on eviction, replacement and removal; an evicted bitmap may still be shown and is left
		// to the collector, otherwise the bitmap is recycled, so no view may keep drawing it afterwards.
		if(!evicted && oldValue != null && !oldValue.isRecycled()) {
			oldValue.recycle();
		}
		
	}
	
	@Override
	public synchronized void callbackAfterBitmapWorker(String uri, Bitmap bitmap, View iv, boolean background) {
		// A failed load leaves the default image and caches nothing.
		if(uri != null && bitmap != null) {
			//添加到缓存中
			addBitmapToMemoryCache(uri, bitmap);
			//根据实际情况进行imageView的bitmap设置
			if (iv instanceof ImageView) {
				((ImageView) iv).setImageBitmap(bitmap);
			} else if (iv instanceof XCRoundRectImageView) {
				((XCRoundRectImageView) iv).setImageBitmap(bitmap);
			}
		}
	}

}
