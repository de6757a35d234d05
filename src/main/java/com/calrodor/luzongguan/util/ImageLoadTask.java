/*
 * Decodes a bitmap on a worker thread from a file path or URL and passes it to a callback on the
 * main thread. Callers construct it with a view, call the setters, then execute it with the path
 * as the first argument. onPostExecute hands the listener the bitmap, the original source string
 * and the view. The view is held weakly, so the result for a collected view is dropped.
 */
package com.calrodor.luzongguan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.gallarel.lib.util.ImageUtil;
import com.gallarel.lib.util.InternetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ImageLoadTask extends AsyncTask {

    private Context context;
    private String source;
    /**
     * Call the setters before execute(), because a worker thread reads these fields.
     */
    private boolean fromNetwork = false;
    /**
     * 0 means no target size; if either dimension is 0, the final zoom is skipped.
     */
    private int reqWidth = 0;
    private int reqHeight = 0;
    private boolean isTagged = false;

    private final WeakReference<View> viewRef;

    private ImageLoadCallback listener;

    public interface ImageLoadCallback {
        void onImageLoaded(Context context, String tag, Bitmap bitmap, View view, boolean isTagged);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return decode((String) objects[0]);
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverResult((Bitmap) object);
    }

    public ImageLoadTask(Context cxt, View v) {
        context = cxt;
        viewRef = new WeakReference<View>(v);
    }

    public void setReqWidth(int t) {
        reqWidth = t;
    }

    public void setReqHeight(int t) {
        reqHeight = t;
    }

    public void setFromNetwork(boolean t) {
        fromNetwork = t;
    }

    public void setListener(ImageLoadCallback callback) {
        listener = callback;
    }

    /**
     * Saves the raw argument as source, so the callback tag keeps any "@@@@" suffix that
     * decodeFromFile strips. Exceptions and OutOfMemoryError are logged and yield null, which is
     * still delivered.
     */
    protected Bitmap decode(String... params) {
        Bitmap b = null;
        try {
            source = params[0];
            if (fromNetwork) {
                b = decodeFromNetwork(source);
            } else {
                b = decodeFromFile(source);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Makes two passes over two connections: the first reads only the dimensions into options, and
     * the second decodes with the computed sample size as RGB_565 (2 bytes per pixel).
     */
    private Bitmap decodeFromNetwork(String imgUrl) throws IOException {
        Bitmap result;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        InputStream boundsStream = new URL(InternetUtil.redirect(imgUrl)).openStream();
        BitmapFactory.decodeStream(boundsStream, null, options);
        boundsStream.close();

        options.inSampleSize = AppUtil.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        InputStream dataStream = new URL(InternetUtil.redirect(imgUrl)).openStream();
        Bitmap bitmap = BitmapFactory.decodeStream(dataStream, null, options);
        if (reqWidth != 0 && reqHeight != 0) {
            result = ImageUtil.zoomBitmap(bitmap, reqWidth, reqHeight);
        } else {
            result = bitmap;
        }
        dataStream.close();
        return result;
    }

    private Bitmap decodeFromFile(String imgUrl) throws IOException {
        // the path may carry a suffix after "@@@@" that is not part of the file name
        if (imgUrl.indexOf("@@@@") > 0) {
            // The marker is split only when it comes after the first character.
            imgUrl = imgUrl.split("@@@@")[0];
        }
        InputStream boundsStream = new FileInputStream(new File(imgUrl));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(boundsStream, null, options);
        boundsStream.close();

        InputStream dataStream = new FileInputStream(new File(imgUrl));
        options.inSampleSize = AppUtil.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeStream(dataStream, null, options);
        Bitmap b;
        // outWidth/outHeight now hold the sampled size. Zooming happens only for a square target:
        // with 100x100 requested, a 200x150 decode is zoomed; with 100x80, the sampled bitmap is
        // returned unchanged.
        if ((options.outHeight >= reqHeight || options.outWidth >= reqWidth) && reqWidth != 0 && reqHeight != 0 && reqWidth == reqHeight) {
            b = ImageUtil.zoomBitmap(bitmap, reqWidth, reqHeight);
        } else {
            b = bitmap;
        }
        dataStream.close();
        return b;
    }

    protected void deliverResult(Bitmap bitmap) {
        // With no listener, or with the view already collected, the bitmap is silently dropped.
        if (listener != null && viewRef != null) {
            final View view = viewRef.get();
            if (view != null) {
                listener.onImageLoaded(context, source, bitmap, view, isTagged);
            }
        }
    }
}
