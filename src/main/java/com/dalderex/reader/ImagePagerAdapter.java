package com.dalderex.reader;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.h_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ln.wenjianguanli.R;

/**
 * getCount comes from pageViews, but pages are built from imagePaths. For every position below
 * pageViews.size(), imagePaths must hold a path.
 */
class ImagePagerAdapter extends PagerAdapter {
    
    final XDImageExploreActivity activity;
    
    public ImagePagerAdapter(XDImageExploreActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions outside pageViews are ignored; this can happen after the list shrinks on
        // delete.
        if (position < activity.pageViews.size() && position >= 0) {
            h_2.b(activity).h();
            container.removeView((View) object);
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
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == (object);
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflates a page and loads the path at this position into its zoom_imageview, caching the
        // source data on disk. It then adds the page to container.
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(
                R.layout.simple_imageview, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.zoom_imageview);
        (h_2.a(activity).a((String) activity.imagePaths.get(position)).c())
                .a(DiskCacheStrategy.SOURCE)
                .a(imageView);

        // The tag lets code holding the page view reach its ImageView without another lookup.
        view.setTag(imageView);
        container.addView(view);

        imageView.setOnClickListener(new ZoomImageClickListener(this));
        return view;
    }

    public void setCurrentPosition(int position) {

    }


}
