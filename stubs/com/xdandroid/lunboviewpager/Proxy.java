/*
 * Replaces Proxy of the LunboViewPager library (com.xdandroid.lunboviewpager, not served to this
 * build). It binds the banner to a ViewPager and its CirclePageIndicator and turns the pages
 * every interval milliseconds, from the last page back to the first, while the pager is attached
 * to a window and not being dragged.
 */
package com.xdandroid.lunboviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class Proxy<T> {

    private final List<T> list;
    private final long interval;
    private final Adapter adapter;
    private ViewPager viewPager;
    private boolean dragging;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            ViewPager pager = viewPager;
            if (pager == null) {
                return;
            }
            int count = adapter.getCount();
            if (count > 1 && !dragging) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            pager.postDelayed(this, interval);
        }
    };

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            start();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            v.removeCallbacks(advance);
        }
    };

    private final ViewPager.SimpleOnPageChangeListener dragListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
        }
    };

    public Proxy(List<T> list, long interval, Adapter adapter) {
        this.list = list;
        this.interval = interval;
        this.adapter = adapter;
    }

    public void onBindView(ViewPager viewPager, CirclePageIndicator indicator) {
        if (this.viewPager != null && this.viewPager != viewPager) {
            this.viewPager.removeCallbacks(advance);
            this.viewPager.removeOnAttachStateChangeListener(attachListener);
            this.viewPager.removeOnPageChangeListener(dragListener);
        }
        if (this.viewPager != viewPager) {
            this.viewPager = viewPager;
            viewPager.addOnAttachStateChangeListener(attachListener);
            viewPager.addOnPageChangeListener(dragListener);
        }
        if (viewPager.getAdapter() != adapter) {
            viewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        indicator.setViewPager(viewPager);
        start();
    }

    private void start() {
        viewPager.removeCallbacks(advance);
        if (list.size() > 1) {
            viewPager.postDelayed(advance, interval);
        }
    }
}
