/*
 * Wraps one ImageView and hands each URL given to execute to the shared ImageLoader, using static
 * options that every instance shares.
 */
package com.example.yoshop.async;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 把网络图片异步显示到一个 ImageView 上，由 Universal Image Loader 下载和缓存。
 */
public class AsyncOfLoadImage {
	/** 下载过的图片留在内存和磁盘缓存里。 */
	static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	private ImageView imageView;

	public AsyncOfLoadImage(ImageView imageView) {
		this.imageView = imageView;
	}

	public void execute(String url) {
		// ImageLoader must be initialized with a configuration before this call; each call loads
		// into the same view.
		ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
	}
}
