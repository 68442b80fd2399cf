/*
 * Shows a remote image in an ImageView. It checks a shared in-memory LRU cache first, then a
 * per-URL file under cacheDir/images, and downloads only if both miss. DisplayImage records the
 * URL for the view, shows a placeholder and submits getBitmap to a pool of five threads. The
 * decoded result is put in the memory cache and set on the view from the activity's UI thread.
 */
package com.welrarix.uc.shome.img;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.welrarix.uc.shome.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按URL在后台线程加载图片到ImageView，图片缓存在内存和磁盘(cacheDir/images)中。
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	// 内存缓存与线程池所有实例共用
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		// Entries are weighed in bytes, so the cache holds up to an eighth of the heap limit,
		// capped at Integer.MAX_VALUE for the int cast: a 256 MB heap gives 32 MB, about eight
		// 1000x1000 ARGB_8888 bitmaps at 4 MB each.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(5);

	private final File cacheDir;
	// 每个ImageView最后请求的URL，列表复用时旧结果不会覆盖新图片
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		// Recorded before the cache check, so a download still running for an older URL finds a
		// mismatch and leaves this view alone.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.shome_defult_ico);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url);
				// On failure the placeholder stays and nothing is cached, so the next call for
				// this URL tries again.
				if (bmp == null) {
					return;
				}
				memoryCache.put(url, bmp);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	/** 先读磁盘缓存，没有则下载到磁盘再解码 */
	private Bitmap getBitmap(String url) {
		// Files are named by url.hashCode(), so two URLs with the same hash share one file.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// A file that fails to decode falls through to a fresh download, which overwrites it.
			if (bitmap != null) {
				return bitmap;
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
			} finally {
				os.close();
				is.close();
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			Log.e(TAG, "load " + url + " failed", e);
			// Removes the partial file so a later call does not decode a truncated download.
			file.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
