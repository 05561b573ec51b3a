/*
 * Serves a fixed list of views as ViewPager pages and reports a button tap on the third page to a
 * listener. instantiateItem adds the page view to the container and returns that same view as its
 * key. isViewFromObject matches the key by identity, and destroyItem removes the view again.
 */
package com.jallevia;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

public class GuideViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    private MyClickListener mListener;

    public GuideViewPagerAdapter(List<View> views, MyClickListener mListener) {
        this.views = views;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        if (views != null) {
            return views.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(views.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position), 0);

        // The third page (index 2) must contain a start_home view. Its click handler calls
        // startClick on the listener, which must be non-null by then. The handler is set again
        // each time this page is instantiated.
        if (position == 2) {
            Button button = views.get(2).findViewById(R.id.start_home);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.startClick();
                }
            });
        }
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface MyClickListener {
        public void startClick();
    }

}
