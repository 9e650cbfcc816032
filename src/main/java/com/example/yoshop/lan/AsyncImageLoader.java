/*
 * Follows the same flow as the bitmap loader but works with Drawables. A cached bitmap, if any,
 * comes back wrapped at once. loadImage still runs, and the callback later receives a fresh
 * wrapper together with the url.
 */
package com.example.yoshop.lan;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.example.yoshop.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * 图片的异步加载（Drawable 形式），由 Universal Image Loader 下载和缓存。
 */
public class AsyncImageLoader {
	/** 下载过的图片留在内存和磁盘缓存里。 */
	static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * 返回内存缓存中已有的图片（没有则为 null）；图片到达后在主线程交给 callback。
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		ImageLoader loader = ImageLoader.getInstance();
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(imageUrl, loader.getMemoryCache());
		loader.loadImage(imageUrl, OPTIONS, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Passing imageUrl back lets the callback tell which request finished when several
				// are pending at once.
				callback.imageLoaded(toDrawable(loadedImage), imageUrl);
			}
		});
		// A cache hit is returned here and the callback also fires later, so a caller that sets
		// the image from both places sets it twice.
		return cached.isEmpty() ? null : toDrawable(cached.get(0));
	}

	/**
	 * Wrapping with the application's Resources gives the drawable the screen density. Each call
	 * makes a new wrapper around the same bitmap.
	 */
	private static Drawable toDrawable(Bitmap bitmap) {
		return new BitmapDrawable(BaseApplication.getContext().getResources(), bitmap);
	}
}
