/*
 * Callback receiving a scroll view's new and previous x and y scroll positions.
 */
package com.jallevia.common.utils;

public interface ScrollViewListener {
	void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y,int oldx, int oldy);  
}
