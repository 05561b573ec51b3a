/*
 * Replaces Adapter of the LunboViewPager library (com.xdandroid.lunboviewpager, not served to
 * this build). The pages of an auto-advancing banner: each page is inflated from
 * getViewPagerItemLayoutResId and filled by showImage; a tap on it calls onImageClick.
 */
package com.xdandroid.lunboviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Adapter extends PagerAdapter {

    protected Context context;

    public Adapter(Context context) {
        this.context = context;
    }

    protected abstract void onImageClick(View convertView, int position);

    /**
     * Fills the page view of position and returns its image view.
     */
    protected abstract View showImage(View convertView, int position);

    protected abstract int getViewPagerItemLayoutResId();

    protected abstract int getImageCount();

    @Override
    public int getCount() {
        return getImageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View convertView = LayoutInflater.from(context).inflate(getViewPagerItemLayoutResId(), container, false);
        showImage(convertView, position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(convertView, position);
            }
        });
        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt on every data change, so new values show at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
