package com.example.yoshop.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads the pictures of the image walls: the pictures stay in a memory cache and the running
 * downloads in a set, both shared by every instance, so a fresh instance can flush or cancel them.
 */
public class BitMapDown {

	/**
	 * The budget is an eighth of the heap in bytes, matching sizeOf, which counts bytes. A 256 MB
	 * heap gives a 32 MB cache.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/**
	 * Guarded by synchronizing on itself. Tasks are added on the caller's thread and removed in
	 * onPostExecute.
	 */
	private static final Set<BitmapWorkerTask> taskCollection = new HashSet<BitmapWorkerTask>();

	/** Shows the picture of url in the view (tagged with the url): from the cache, else downloaded. */
	public void loadBitmap(String url, ImageView imageView) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		BitmapWorkerTask task = new BitmapWorkerTask(imageView);
		synchronized (taskCollection) {
			taskCollection.add(task);
		}
		// The view must carry the url as its tag; otherwise the downloaded picture is cached but
		// not shown.
		task.execute(url);
	}

	/** Empties the memory cache (the pictures are downloaded again when next shown). */
	public void fluchCache() {
		memoryCache.evictAll();
	}

	/** Cancels every download still running. */
	public void cancelAllTasks() {
		synchronized (taskCollection) {
			for (BitmapWorkerTask task : taskCollection) {
				// false lets a running download finish. A cancelled task gets onCancelled instead
				// of onPostExecute, so its picture is never shown, though it may still be cached.
				task.cancel(false);
			}
			taskCollection.clear();
		}
	}

	private static class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private final ImageView imageView;
		private String url;

		BitmapWorkerTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			HttpURLConnection con = null;
			try {
				con = (HttpURLConnection) new URL(url).openConnection();
				con.setConnectTimeout(5000);
				con.setReadTimeout(10000);
				InputStream in = con.getInputStream();
				// Null when the stream is not a decodable image; nothing is cached then.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			synchronized (taskCollection) {
				taskCollection.remove(this);
			}
			// the view may show another url by now (a reused grid cell)
			if (bitmap != null && url.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
