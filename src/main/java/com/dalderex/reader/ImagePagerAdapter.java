/*
 * Pages the image viewer from the activity's shared state. getCount follows activity.pageViews,
 * while each page's picture comes from activity.imagePaths at the same position and is loaded by
 * Glide with a fit-center scale. instantiateItem inflates a fresh page and records it in pages by
 * position, and destroyItem drops that record. rotatePage can only reach pages that are recorded
 * at the time it is called.
 */
package com.dalderex.reader;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ln.wenjianguanli.R;

class ImagePagerAdapter extends PagerAdapter {
    
    final XDImageExploreActivity activity;

    /** The pages shown now, by position. */
    private final SparseArray<View> pages = new SparseArray<View>();
    
    public ImagePagerAdapter(XDImageExploreActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only positions inside the current pageViews range are taken out of container and out of
        // pages.
        if (position < activity.pageViews.size() && position >= 0) {
            // Glide's whole memory cache is cleared each time a page leaves, not just the entry
            // for this page.
            Glide.get(activity).clearMemory();
            container.removeView((View) object);
            pages.remove(position);
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        return activity.pageViews.size();
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough
        // to match a page to its view.
        return view == (object);
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(
                R.layout.simple_imageview, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.zoom_imageview);
        (Glide.with(activity).load((String) activity.imagePaths.get(position)).fitCenter())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);

        // The tag keeps the ImageView, so rotatePage can reach it from the stored page without
        // another lookup.
        view.setTag(imageView);
        container.addView(view);
        pages.put(position, view);

        imageView.setOnClickListener(new ZoomImageClickListener(this));
        return view;
    }

    /**
     * Turns the image at position a quarter turn clockwise.
     */
    public void rotatePage(int position) {
        View page = pages.get(position);
        if (page != null) {
            ImageView imageView = (ImageView) page.getTag();
            // Adds 90 degrees modulo 360, so a page at 270 goes back to 0 instead of 360. A
            // position with no live page in pages is skipped.
            imageView.setRotation((imageView.getRotation() + 90) % 360);
        }
    }


}
