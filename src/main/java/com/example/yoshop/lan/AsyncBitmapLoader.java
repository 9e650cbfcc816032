/*
 * Each call to loadBitmap both checks the memory cache and starts a load. A cached image is
 * returned at once and is also delivered again to the callback.
 */
package com.example.yoshop.lan;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * 列表图片的异步加载，由 BaseApplication 初始化的 Universal Image Loader 下载和缓存。
 */
public class AsyncBitmapLoader {
	/** 下载过的图片留在内存和磁盘缓存里。 */
	static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	/**
	 * 返回内存缓存中已有的图片（没有则为 null）；图片到达后在主线程把它交给 callback。
	 */
	public Bitmap loadBitmap(final ImageView imageView, String url, final ImageCallBack callback) {
		ImageLoader loader = ImageLoader.getInstance();
		// The cache lookup runs before loadImage, so the returned value reflects only what was
		// cached at call time.
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
		loader.loadImage(url, OPTIONS, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// This runs only on a successful load. A failed load never reaches the callback,
				// so the view keeps whatever image it had.
				callback.imageLoad(imageView, loadedImage);
			}
		});
		// The lookup can find several cached sizes for one uri; only the first is returned.
		return cached.isEmpty() ? null : cached.get(0);
	}
}
