/*
 * Pages a prebuilt list of views in a ViewPager, with one image URL per page taken from the same
 * index of urls. urls must have at least as many entries as mList. instantiateItem starts an async
 * drawable load and returns the page view as its key. When the load completes, the callback fills
 * the view's R.id.image and attaches the page to the container.
 */
package com.example.yoshop.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.yoshop.R;
import com.example.yoshop.lan.AsyncImageLoader;

import java.util.List;

public class MyAdapter extends PagerAdapter {

    private List<View> mList;
    private String[] urls;
    private AsyncImageLoader asyncImageLoader;

    public MyAdapter(List<View> list, String[] urls) {
        this.mList = list;
        this.urls = urls;
        this.asyncImageLoader = new AsyncImageLoader();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        asyncImageLoader.loadDrawable(urls[position],
                new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable,
                                            String imageUrl) {
                        ImageView image = (ImageView) mList.get(position).findViewById(
                                R.id.image);
                        image.setImageDrawable(imageDrawable);
                        // instantiateItem never adds the page itself; it is attached only here,
                        // after loading. Removing it first avoids adding a view that already has a
                        // parent, which Android rejects.
                        container.removeView(mList.get(position));
                        container.addView(mList.get(position));
                    }
                });
        return mList.get(position);
    }
}
