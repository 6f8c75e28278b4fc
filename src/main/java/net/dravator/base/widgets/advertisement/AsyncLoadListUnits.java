/*
 * Loads remote images into ImageViews: downloads on worker threads (plain HttpURLConnection),
 * keeps decoded bitmaps in a small in-memory cache and sets them on the UI thread, only if the
 * view still wants that URL (list rows are reused).
 */
package net.dravator.base.widgets.advertisement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncLoadListUnits {

	/**
	 * A single instance is created eagerly; getAsyncLoadListUnits ignores its context and returns
	 * it, so the cache, the pending-URL map and the thread pool are shared by every caller.
	 */
	private static AsyncLoadListUnits asyncLoadListUnits = new AsyncLoadListUnits();

	/**
	 * 内存缓存，最多约4M
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Entries are weighed by bitmap byte count, so the 4*1024*1024 limit is in bytes and
			// not in entries; for example, a 200x200 bitmap at 4 bytes per pixel counts 160,000
			// bytes.
			return value.getByteCount();
		}
	};

	/**
	 * 每个ImageView最后要显示的地址
	 */
	private Map<ImageView, String> requests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * At most three downloads run at the same time; any further requests wait in the pool's queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);

	public static AsyncLoadListUnits getAsyncLoadListUnits(Context context) {
		return asyncLoadListUnits;
	}

	/**
	 * 异步加载网络图片；地址为空时不加载
	 */
	public void loadRemoteImage(final String url, final ImageView imageView) {
		// The URL is recorded before the empty check, so an empty URL still replaces the view's
		// pending URL. A download started earlier for this view then fails the check in the posted
		// task and is not shown, and the view keeps whatever image it already has.
		requests.put(imageView, url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			// A cache hit is set on the caller's thread, so this method is meant to be called from
			// the main thread.
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bmp = download(url);
				if (bmp == null) {
					return;
				}
				// The bitmap is cached even if the view has moved on, so a later request for the
				// same URL hits the cache.
				cache.put(url, bmp);
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// A reused list row may have been asked for another URL while this one
						// downloaded; the map then holds the newer URL and this bitmap is dropped.
						if (url.equals(requests.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status below 400 is read. For 4xx and 5xx the bitmap stays null, and so does a
			// body that BitmapFactory cannot decode; the caller then neither caches nor sets
			// anything.
			if (conn.getResponseCode() < 400) {
				InputStream in = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			conn.disconnect();
		} catch (Exception e) {
			// Timeouts and malformed URLs end here and give null, which leaves the view unchanged.
			e.printStackTrace();
		}
		return bitmap;
	}

}
