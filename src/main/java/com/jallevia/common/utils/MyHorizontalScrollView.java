/*
 * Forwards every scroll offset change of a horizontal scroll view to one optional listener,
 * passing the view itself along with the new and old offsets, so a single listener can tell
 * several such views apart.
 */
package com.jallevia.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll to a ScrollViewListener.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    /**
     * Holds at most one listener: setting another replaces it, and setting null turns forwarding
     * off.
     */
    private ScrollViewListener scrollViewListener = null;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Stays null until setScrollViewListener is called, so scrolls before that go unreported.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
