/*
 * Loads a bitmap off the UI thread from a URL or a local file path and hands it to a callback
 * together with its target view. The bitmap is decoded twice: first for its bounds only, then at a
 * sample size derived from the requested width and height, in RGB_565. The setters must be called
 * before execute. The uri passed as the first parameter is kept in a field so that onPostExecute
 * can return it with the result. Any Exception or OutOfMemoryError is printed and yields a null
 * bitmap.
 */
package com.calrodor.luzongguan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.gallarel.lib.util.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class MatrixBitmapWokerTask extends AsyncTask<String,Void,Bitmap> {

	private static final String TAG = "MatrixBitmapWokerTask";

	/**
	 * When this is null, onPostExecute does nothing with the result.
	 */
	private BitmapWorkerTaskCallback callback;
	
	/**
	 * uri是否为网络图片
	 */
	private boolean remote = false;

	/**
	 * 请求图片的uri
	 */
	private String uri;

	/**
	 * 需要填充bitmap的目标控件
	 */
	private final WeakReference<View> imageViewWeakReference;
	
	/**
	 * 请求图片的宽度
	 */
	private int requestWidth = 0;

	/**
	 * 请求图片的高度
	 */
	private int requestHeight = 0;

	/**
	 * Not used by the task itself; it is passed through unchanged to the callback.
	 */
	private boolean background = false;

	public MatrixBitmapWokerTask(View imageView) {
		imageViewWeakReference = new WeakReference<View>(imageView);
	}

	public void setBackground(boolean background) {
		this.background = background;
	}

	/**
	 * A value of 0 means no size was requested, and zooming is then skipped.
	 */
	public void setReqWidth(int reqWidth) {
		this.requestWidth = reqWidth;
	}

	public void setReqHeight(int reqHeight) {
		this.requestHeight = reqHeight;
	}

	public void setRemote(boolean remote) {
		this.remote = remote;
	}

	public void setCallback(BitmapWorkerTaskCallback callback) { this.callback = callback; }

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		try {
			// Only the first parameter is used.
			uri = params[0];
			if(remote) {
				bitmap = loadRemoteBitmap(uri);
			} else {
				bitmap = loadLocalBitmap(uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 加载网络图片
	 */
	private Bitmap loadRemoteBitmap (String uri) throws IOException {

		BitmapFactory.Options options = new BitmapFactory.Options();

		// 首先不加载图片,仅获取图片尺寸
		options.inJustDecodeBounds = true;

    	InputStream input = new URL(uri).openStream();
        BitmapFactory.decodeStream(input, null, options);

		// A stream consumed by the bounds-only decode cannot be rewound, so it is closed and the
		// URL is opened again below.
		input.close();
		
		// 计算缩放比
		options.inSampleSize = AppUtil.calculateInSampleSize(options, requestWidth, requestHeight);

		// 得到缩放后的图片
		options.inJustDecodeBounds = false;
		// RGB_565 stores 2 bytes per pixel with no alpha, which halves memory compared with
		// ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565 ;
		input = new URL(uri).openStream();
		Bitmap tmp = BitmapFactory.decodeStream(input, null, options);
		// Zooms only when both requested sizes are non-zero.
		if (requestWidth != 0 && requestHeight != 0) {
			tmp = ImageUtil.zoomBitmap(tmp, requestWidth, requestHeight);
		}

		input.close();
		
		return tmp;
	}

	/**
	 * 加载本地图片
	 */
	private Bitmap loadLocalBitmap (String uri) throws IOException, OutOfMemoryError {
		String tmpUri = uri;
		// 去掉"@@@@"之后的附加部分
		if (tmpUri.indexOf("@@@@")>0) {
			String[] tmpArr = tmpUri.split("@@@@");
			tmpUri = tmpArr[0];
		}

		InputStream input = new FileInputStream(new File(tmpUri));

		BitmapFactory.Options options = new BitmapFactory.Options();

		// 首先不加载图片,仅获取图片尺寸
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(input, null, options);

		input.close();
		InputStream input1 = new FileInputStream(new File(tmpUri));
		Bitmap tmp;

		// 计算缩放比
		options.inSampleSize = AppUtil.calculateInSampleSize(options, requestWidth, requestHeight);

		// 得到缩放后的图片
		options.inJustDecodeBounds = false;

		options.inPreferredConfig = Bitmap.Config.RGB_565 ;
		tmp = BitmapFactory.decodeStream(input1, null, options);

		// outWidth and outHeight now hold the sampled size. For a 100x100 request, a 120x80 result
		// is zoomed, while a 100x200 request is never zoomed.
		if ((options.outHeight >= requestHeight || options.outWidth >= requestWidth) && requestWidth != 0 && requestHeight != 0
				&& requestWidth == requestHeight) {
			tmp = ImageUtil.zoomBitmap(tmp, requestWidth, requestHeight);
		}

		input1.close();
		return tmp;
	}
	
	@Override
	protected void onPostExecute(Bitmap bitmap) {

		if (callback != null && imageViewWeakReference != null) {
			// The view may have been collected while loading; in that case the callback is
			// skipped.
			View ivView = imageViewWeakReference.get();
			if (ivView != null) {
				//执行回调
				callback.callbackAfterBitmapWorker(uri,bitmap,ivView,background);
			}
		}
	}

	/**
	 * Called from onPostExecute on the UI thread; the bitmap may be null.
	 */
	public interface BitmapWorkerTaskCallback {

		public void callbackAfterBitmapWorker(String uri,Bitmap bitmap,View iv,boolean background);
	}
}
